/*
 * Shows a list of strings, one per row, and reports a tap on a row's text to the
 * OnSearchItemClickListener by its position.
 */
package com.misarel.android.view.home.player.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;

import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<String> {
    private OnSearchItemClickListener listener;

    public SearchAdapter(List<String> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_search;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolder = (CommonViewHolder) holder;
        TextView contentView = (TextView) viewHolder.getView(R.id.tv_content);

        // Positions past the end of mDatas are not bound, so that holder keeps its earlier text
        // and click handler.
        if (mDatas.size() > position) {
            contentView.setText(mDatas.get(position));
            // The handler captures the bind-time position, and the listener must be set with
            // setListener before a tap.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    public void setListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnSearchItemClickListener {
        void onItemClick(int position);
    }
}
