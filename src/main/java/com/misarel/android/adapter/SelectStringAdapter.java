/*
 * Shows each string of mDatas in the tv_num view and reports taps on it to OnStringSelectListener
 * by position. There is no bounds check, so every bound position must exist in mDatas, and the
 * listener has to be set before the first tap.
 */
package com.misarel.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

import java.util.List;

public class SelectStringAdapter extends BaseRecyclerAdapter<String> {

    private OnStringSelectListener listener;

    public void setListener(OnStringSelectListener listener) {
        this.listener = listener;
    }

    public SelectStringAdapter(List<String> mDatas) {
        super(mDatas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {

        BaseRecyclerAdapter.CommonViewHolder commonHolder = (BaseRecyclerAdapter.CommonViewHolder) holder;
        TextView tv_entrance = (TextView) commonHolder.getView(R.id.tv_num);
        // Each row shows the raw string as given, with no formatting.
        tv_entrance.setText(mDatas.get(position));
        tv_entrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index is passed, so the host reads the chosen string from its own list.
                listener.onSelect(position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_select_string;
    }

    /**
     * Implemented by the host to react to the chosen index.
     */
    public interface OnStringSelectListener{
        void onSelect(int position);
    }
}
