/*
 * Binds HomeFuncItem entries to rows that each show an image resource and a title. A tap on a row
 * goes, with the tapped view and its adapter position, to the onItemClickListener inherited from
 * BaseRecyclerAdapter.
 */
package com.misarel.android.view.home.player.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.adapter.BaseRecyclerAdapter;
import com.misarel.android.common.bean.HomeFuncItem;

import java.util.List;

public class HomeFuncAdapter extends BaseRecyclerAdapter<HomeFuncItem> {

    public HomeFuncAdapter(List<HomeFuncItem> mDatas) {
        super(mDatas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_knowledge;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {

        // Positions past the end of mDatas are skipped, so that holder keeps whatever it showed
        // before.
        if (mDatas.size() > position) {
            CommonViewHolder viewHolder = (CommonViewHolder) holder;
            View im_knowledge_img = viewHolder.getView(R.id.iv_home_func_img);
            View tv_knowledge_title = viewHolder.getView(R.id.tv_home_func_title);

            setImageViewValue(im_knowledge_img, mDatas.get(position).getImgRes());
            setTextViewValue(tv_knowledge_title, mDatas.get(position).getTitle());

            // The click handler captures the position from bind time, and onItemClickListener must
            // be assigned before any row can be tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);

                }
            });
        }
    }
}
