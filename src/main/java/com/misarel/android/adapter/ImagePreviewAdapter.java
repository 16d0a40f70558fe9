/*
 * Shows image references and opens a full-screen browser when one is tapped. Strings starting with
 * "http" load directly through MedicineUtils.loadImageNoMemory. Every other entry, including empty
 * ones, is prefixed with ApiUrls.imageBaseUrl and passed to the base class's setImageViewValue1. A
 * tap starts BrowseImageActvity with the whole list and the tapped index.
 */
package com.misarel.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.view.home.BrowseImageActvity;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAdapter extends BaseRecyclerAdapter<String> {
	/**
	 * The activity argument is not stored; openImageBrowser starts the browser from the base
	 * class's mContext.
	 */
	public ImagePreviewAdapter(Activity activity, List<String> list) {
		super(list);
	}

	@Override
	protected void bindData(RecyclerView.ViewHolder holder, final int position) {
		CommonViewHolder commonHolder = (CommonViewHolder) holder;
		ImageView imageView = (ImageView) commonHolder.getView(R.id.user_interrogation_image);
		// Loading is skipped for positions past the end of the list, but the click listener below
		// is still attached.
		if (mDatas.size() > position) {
			if (!TextUtils.isEmpty(mDatas.get(position))) {
				if (mDatas.get(position).startsWith("http")) {
					MedicineUtils.loadImageNoMemory(imageView, mDatas.get(position));
				} else {
					String url = ApiUrls.imageBaseUrl + mDatas.get(position);
					setImageViewValue1(commonHolder.getView(R.id.user_interrogation_image), url);
				}
			} else {
				// An empty entry yields a URL equal to imageBaseUrl alone, and a null entry
				// appends the text "null".
				String url = ApiUrls.imageBaseUrl + mDatas.get(position);
				setImageViewValue1(commonHolder.getView(R.id.user_interrogation_image), url);
			}
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImageBrowser(position);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_user_interrogation_details_picture;
	}

	@Override
	protected int getNoDataLayoutId() {
		return R.layout.item_null;
	}

	/**
	 * Copies the list because putStringArrayListExtra needs an ArrayList; entries are sent raw,
	 * without the base URL prefix.
	 */
	private void openImageBrowser(int pos) {
		ArrayList<String> images = new ArrayList<>();
		images.addAll(mDatas);
		Intent intent = new Intent(mContext, BrowseImageActvity.class);
		intent.putStringArrayListExtra("drawImgList", images);
		intent.putExtra("httpHeard", "no");
		intent.putExtra("position", pos);
		mContext.startActivity(intent);
	}
}
