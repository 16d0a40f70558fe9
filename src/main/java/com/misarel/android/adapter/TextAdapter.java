/*
 * Binds each string into one text view and forwards a debounced tap, through SingleClickListener,
 * to the base adapter's onItemClickListener along with that view and its position.
 */
package com.misarel.android.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.utils.SingleClickListener;

import java.util.List;

public class TextAdapter extends BaseRecyclerAdapter<String> {

	public TextAdapter(List<String> list) {
		super(list);

	}

	@Override
	protected void bindData(RecyclerView.ViewHolder holder, final int position) {
		CommonViewHolder commonHolder = (CommonViewHolder) holder;
		final TextView textView = commonHolder.getView(R.id.tv_content);
		textView.setText(mDatas.get(position));
		textView.setOnClickListener(new SingleClickListener() {
			@Override
			protected void onSingleClick() {
				// Invoked without a null check, so a listener must be registered before items are
				// tapped.
				onItemClickListener.onItemClick(textView, position);
			}

			@Override
			protected void onFastClick() {

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_horizontal_content;
	}
}
