/*
 * Lists taboo category titles, drawing the selected one bold on white and the others normal on the
 * line colour. Taps go through SingleClickListener and are reported by position. Selection is read
 * from each TabooBean and never set here, so the receiver has to update isSelect and refresh the
 * list for the highlight to move.
 */
package com.misarel.android.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.TabooBean;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class TabooTitleAdapter extends BaseRecyclerAdapter<TabooBean> {

    private OnTitleClickListener listener;

    public TabooTitleAdapter(List<TabooBean> mDatas) {
        super(mDatas);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener){
        this.listener = listener;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        TextView tv_title = (TextView) commonViewHolder.getView(R.id.tv_title);
        tv_title.setText(mDatas.get(position).getName());
        // Both branches set the weight and the background, so a recycled row never keeps another
        // row's highlight.
        if (mDatas.get(position).isSelect()){
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setBackgroundResource(R.color.white);
        }else {
            tv_title.setBackgroundResource(R.color.line_view_color);
            tv_title.getPaint().setFakeBoldText(false);
        }
        tv_title.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                // Taps made before a listener is set are ignored; onFastClick is left empty.
                if (listener != null){
                    listener.onTitleClick(position);
                }
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_recover_title;
    }

    public interface OnTitleClickListener{
        void onTitleClick(int position);
    }
}
