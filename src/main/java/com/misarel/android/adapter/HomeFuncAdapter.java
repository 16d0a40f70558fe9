/*
 * Shows a list of home function entries, filling each row's image and title from its HomeFuncItem
 * into the item_salesman_func layout and passing row taps to the item click listener with the
 * row's position.
 */
package com.misarel.android.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.HomeFuncItem;

import java.util.List;

public class HomeFuncAdapter extends BaseRecyclerAdapter<HomeFuncItem> {

    public HomeFuncAdapter(List<HomeFuncItem> datas) {
        super(datas);
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        final CommonViewHolder viewHolder = (CommonViewHolder) holder;
        setImageViewValue(viewHolder.getView(R.id.iv_home_func_img), mDatas.get(position).getImgRes());
        setTextViewValue(viewHolder.getView(R.id.tv_home_func_title), mDatas.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_salesman_func;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, so all rows are built from one layout and share
        // one pool of recycled views.
        return 104;
    }
}
