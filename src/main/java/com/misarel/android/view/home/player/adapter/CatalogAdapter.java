/*
 * Shows a list of chapter name strings in item_catalog rows and reports the tapped row's position
 * to the OnChapterClickListener, with the base adapter supplying mDatas and the view lookup.
 */
package com.misarel.android.view.home.player.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class CatalogAdapter extends BaseRecyclerAdapter<String> {
    private OnChapterClickListener listener;

    public CatalogAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_catalog;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        CommonViewHolder viewHolders = (CommonViewHolder) holder;
        TextView chapterView = (TextView) viewHolders.getView(R.id.tv_item_catalog_chapter_name);
        chapterView.setText(mDatas.get(position));
        // Taps go through SingleClickListener; onFastClick is empty, so any tap routed there is
        // dropped, and the position reported is the one captured at bind.
        chapterView.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick() {
                listener.onChapterClick(position);
            }

            @Override
            protected void onFastClick() {

            }
        });
    }

    public interface OnChapterClickListener {
        void onChapterClick(int position);
    }

    public void setListener(OnChapterClickListener listener) {
        this.listener = listener;
    }
}
