/*
 * Renders ClassificationResponse rows in one of two styles fixed by contentType at construction:
 * "类别" shows each title in a classification label on a white row, and "内容" shows it as content
 * text on a grey row. Within either style, the row's isSeclet flag picks the highlighted look. A
 * tap on the visible label passes the row position to the listener given to setClickListener. The
 * adapter never changes isSeclet itself, so any change in highlight has to come from the data
 * followed by a rebind.
 */
package com.misarel.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.common.bean.ClassificationResponse;

import java.util.List;

public class ClassificationAdapter2 extends BaseRecyclerAdapter<ClassificationResponse> {

	/**
	 * Invoked from both styles without a null check, so it must be set before any row can be
	 * tapped.
	 */
	private ClassificationAdapter2.OnClassificationClickListener clickListener;

	/**
	 * Same list reference passed to the base class; bindData reads rows through this field.
	 */
	private List<ClassificationResponse> items;
	private Context context;
	/**
	 * Only the exact strings "类别" and "内容" bind anything; any other value leaves the recycled row
	 * views untouched, and null would fail at equals.
	 */
	private String contentType;

	public ClassificationAdapter2(List<ClassificationResponse> list, Context context, String contentType) {
		super(list);
		this.items = list;
		this.context = context;
		this.contentType = contentType;
	}

	public void setClickListener(OnClassificationClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected void bindData(RecyclerView.ViewHolder holder, final int position) {
		// Positions at or past the end of the list bind nothing.
		if (items.size() > position) {
			CommonViewHolder commonHolder = (CommonViewHolder) holder;
			RelativeLayout relativeLayout = (RelativeLayout) commonHolder.getView(R.id.ll_layout);
			TextView tvContent = (TextView) commonHolder.getView(R.id.tv_content);
			final TextView tvClassification = (TextView) commonHolder.getView(R.id.tv_classification);
			if (contentType.equals("类别")) {
				relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
				tvContent.setVisibility(View.GONE);
				tvClassification.setVisibility(View.VISIBLE);
				tvClassification.setText(items.get(position).getTitle());
				// The unselected branch resets background, colour and typeface because a recycled
				// holder still carries the previous row's styling.
				if (items.get(position).isSeclet()) {
					tvClassification.setBackgroundColor(context.getResources().getColor(R.color.F5F5F5));
					tvClassification.setTextColor(context.getResources().getColor(R.color.black));
					tvClassification.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				} else {
					tvClassification.setBackgroundColor(context.getResources().getColor(R.color.white));
					tvClassification.setTextColor(context.getResources().getColor(R.color.black6));
					tvClassification.setTypeface(null);
				}
				// The listener captures the index this row had when it was last bound.
				tvClassification.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemClick(position);
					}
				});
			} else if (contentType.equals("内容")) {
				// The grey row with visible content text is the mirror image of the category
				// layout, which hides this text and shows the label.
				relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.F5F5F5));
				tvClassification.setVisibility(View.GONE);
				tvContent.setVisibility(View.VISIBLE);
				tvContent.setText(items.get(position).getTitle());
				// Only the text colour marks selection here; background and typeface stay as the
				// layout sets them.
				if (items.get(position).isSeclet()) {
					tvContent.setTextColor(context.getResources().getColor(R.color.shape_status_bg));
				} else {
					tvContent.setTextColor(context.getResources().getColor(R.color.black6));
				}

				tvContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.onItemClick(position);
					}
				});
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_bottom_data;
	}

	/**
	 * Receives the index of the row whose visible label was tapped.
	 */
	public interface OnClassificationClickListener {
		void onItemClick(int position);
	}
}
