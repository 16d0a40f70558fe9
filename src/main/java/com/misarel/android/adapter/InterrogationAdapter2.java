/*
 * Shows a list of strings, each with a go control that hands that row's string to the registered
 * listener.
 */
package com.misarel.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

import java.util.List;

public class InterrogationAdapter2 extends BaseRecyclerAdapter<String> {

    private OnGoClickListener listener;
    public interface OnGoClickListener {
        void onGoClick(String str);
    }

    /**
     * Must be set before any go control is tapped, since the click handler calls the listener
     * directly.
     */
    public void setListener(OnGoClickListener listener){
        this.listener = listener;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.item_bank_list;
    }
    @Override
    protected int getNoDataLayoutId() {
        return R.layout.item_null;
    }
    public InterrogationAdapter2(List<String> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder commonViewHolder = (CommonViewHolder) holder;
        // Positions at or past the list size bind nothing.
        if (mDatas.size() > position) {
            setTextViewValue(commonViewHolder.getView(R.id.item_my_interrogation), mDatas.get(position));
            commonViewHolder.getView(R.id.item_my_go).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string is read at tap time using the position captured when the row was
                    // bound.
                    listener.onGoClick(mDatas.get(position));
                }
            });

        }
    }
}
