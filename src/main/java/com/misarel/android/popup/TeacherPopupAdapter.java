/*
 * Shows a list of strings, one per row, in the teacher popup layout, and passes the tapped row's
 * position to the one listener set through setListener.
 */
package com.misarel.android.popup;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class TeacherPopupAdapter extends BaseRecyclerAdapter<String> {

    private ItemClickListener listener;

    public TeacherPopupAdapter(List<String> datas) {
        super(datas);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the string at position into tv_content and attaches a new click handler on every bind.
     * The position is captured here, so the listener gets the index the row had when it was bound.
     * The listener is called without a null check, so setListener must run before any row can be
     * tapped.
     */
    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        final TextView tvName = (TextView) viewHolder.getView(R.id.tv_content);
        tvName.setText(mDatas.get(position));
        tvName.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                listener.onItemClick(position);
            }

            // Taps routed here do nothing, so only the single-click path reaches the listener.
            @Override
            protected void onFastClick() {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_popu_teacher_window;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
