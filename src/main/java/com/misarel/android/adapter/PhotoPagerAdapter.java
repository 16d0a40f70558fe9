/*
 * Builds one zoomable PhotoView per ViewPager page from either a list of path strings or a list of
 * drawable ids, depending on which constructor was used. getCount and instantiateItem read
 * imagePaths whenever it is non-null and otherwise use resourceIds. Two literal placeholder
 * strings map to bundled drawables. Other paths load through Glide against ApiUrls.imageBaseUrl,
 * except that when an image bucket is set, paths containing neither "common" nor "private" go to
 * MedicineUtils.loadImageNoMemory instead. Because getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page.
 */
package com.misarel.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.misarel.android.R;
import com.misarel.android.base.BaseApplication;
import com.misarel.android.config.constant.ApiUrls;
import com.misarel.android.utils.MedicineUtils;
import com.misarel.android.utils.ScreenUtils;

import java.util.ArrayList;

public class PhotoPagerAdapter extends PagerAdapter {
	private Context context;
	private String imageBucket;
	private ArrayList<String> imagePaths;
	/**
	 * Read only when imagePaths is null, which is the case after the (ArrayList<Integer>, Context)
	 * constructor.
	 */
	private ArrayList<Integer> resourceIds;

	public PhotoPagerAdapter(Context context, ArrayList<String> imagePaths) {
		this.context = context;
		this.imagePaths = imagePaths;
	}


	public PhotoPagerAdapter(ArrayList<Integer> darys, Context context) {
		this.context = context;
		this.resourceIds = darys;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Each page object is the PhotoView itself, so it can be removed directly.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		if (imagePaths != null) {
			return imagePaths.size();
		} else {
			return resourceIds.size();
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final PhotoView img = new PhotoView(context);
		if (imagePaths != null) {
			if ("示例(图片)".equals(imagePaths.get(position))) {
				img.setImageResource(R.drawable.camera_appoint_icon);
			} else if ("示例".equals(imagePaths.get(position))) {
				img.setImageResource(R.mipmap.image_example);

			} else {
				String imgPath = imagePaths.get(position);
				if (!TextUtils.isEmpty(imageBucket)) {
					// With a bucket set, paths containing "common" or "private" get the base URL
					// prefix; any other path is handed over unchanged.
					if (imgPath.indexOf("common") != -1 || imgPath.indexOf("private") != -1) {
						loadImage(img, imgPath);
					} else {
						MedicineUtils.loadImageNoMemory(img, imgPath);
					}
				} else {
					// Without a bucket, every path is prefixed with the base URL.
					loadImage(img, imgPath);
				}
			}
		} else {
			img.setImageResource(resourceIds.get(position));
		}
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Holds because instantiateItem returns the very view it adds to the container.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes ViewPager drop and re-create each page on notifyDataSetChanged instead of keeping
		// stale views.
		return POSITION_NONE;
	}

	private void loadImage(final PhotoView img, String imgPath) {
		// The request is made with the application context rather than the page's context; the
		// bitmap target sets the image and then chooses an initial zoom.
		Glide.with(BaseApplication.getAppContext()).asBitmap().load(ApiUrls.imageBaseUrl.concat(imgPath)).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
				try {
					img.setImageBitmap(bitmap);
					img.setMaximumScale(15);
					img.setAdjustViewBounds(true);
					// The maximum scale of 15 is set first so these larger scales fit PhotoView's
					// range. Example with a 2000 px screen: a 5000 px bitmap gives a ratio of at
					// least 2 and under 4, so scale 2.5; a 16000 px bitmap gives 8, so scale 10.
					// Anything under twice the screen height keeps the default scale.
					if (bitmap.getHeight() / ScreenUtils.getScreenHeight() >= 7) {//当图片高度大于7屏幕高时
						img.setScale(10, true);
					} else if ((bitmap.getHeight() / ScreenUtils.getScreenHeight() >= 2) && ((bitmap.getHeight() / ScreenUtils.getScreenHeight()) < 4)) {//当图片高度大于2屏幕高，小于4屏幕高时
						img.setScale(2.5f, true);
					} else if ((bitmap.getHeight() / ScreenUtils.getScreenHeight() >= 4) && ((bitmap.getHeight() / ScreenUtils.getScreenHeight()) < 7)) {//当图片高度大于4屏幕高，小于7屏幕高时
						img.setScale(4, true);
					}
					img.setZoomable(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only whether the value is empty is checked; a non-empty bucket turns on the common/private
	 * routing.
	 */
	public void setImageBucket(String imageBucket) {
		this.imageBucket = imageBucket;
	}
}
