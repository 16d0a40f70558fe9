/*
 * Lists taboo types by name and reports a tap on a row's title to the OnTypeClickListener by
 * position. It keeps no selection state, so every row is drawn the same way.
 */
package com.misarel.android.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class TabooTypeAdapter extends BaseRecyclerAdapter<TabooBean> {

    /**
     * Optional; while it is null, taps are ignored.
     */
    private OnTypeClickListener listener;

    public TabooTypeAdapter(List<TabooBean> mDatas) {
        super(mDatas);
    }

    public void setOnTypeClickListener(OnTypeClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_title = (TextView) commonViewHolder.getView(R.id.tv_title);
        tv_title.setText(mDatas.get(position).getName());
        // Taps reach the listener through onSingleClick; onFastClick is left empty.
        tv_title.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                if (listener != null){
                    listener.onTypeClick(position);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recover_type;
    }

    public interface OnTypeClickListener{
        void onTypeClick(int position);
    }
}
