/*
 * Binds home function entries into a fixed layout, showing each one's icon, title and a red dot
 * for unread items. A tap anywhere on the item goes to the base adapter's onItemClickListener with
 * the view and the row index.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.HomeFuncItem;

import java.util.List;

public class HomeFuncAdapter2 extends BaseRecyclerAdapter<HomeFuncItem> {


	public HomeFuncAdapter2(List<HomeFuncItem> items, Context context) {
		super(items);

	}

	/**
	 * Holds only the dot of the most recently bound row, because every bind overwrites it.
	 */
	private ImageView redDot;

	@Override
	protected void bindData(RecyclerView.ViewHolder holder, final int position) {
		if (mDatas.size() > position) {
			CommonViewHolder commonHolder = (CommonViewHolder) holder;
			setImageViewValue(commonHolder.getView(R.id.iv_home_func_img), mDatas.get(position).getImgRes());
			setTextViewValue(commonHolder.getView(R.id.tv_home_func_title), mDatas.get(position).getTitle());
			//判断当前item，显示红点
			redDot = commonHolder.getView(R.id.iv_red_first);
			// The dot shows only for a positive unread count; the else branch is needed so a
			// recycled view drops a dot left from an earlier row.
			if (mDatas.get(position).getUnReadNum() > 0) {
				redDot.setVisibility(View.VISIBLE);
			} else {
				redDot.setVisibility(View.GONE);
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClickListener.onItemClick(v, position);
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the same constant for every position, so all items share one view type.
		return 104;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_home_func;
	}

	public void setEditable(boolean editable) {
	}
}
