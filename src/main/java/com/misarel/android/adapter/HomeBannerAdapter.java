/*
 * Feeds home-page banner items to the youth banner widget. Each page is a full-size ImageView
 * created in code, and its image is loaded from the item's imgUrl. URLs starting with "http" go
 * through loadImageNoMemory; empty or other values go through loadImageWithPlaceholder.
 */
package com.misarel.android.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.common.bean.HomeInfoBean;
import com.misarel.android.utils.MedicineUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class HomeBannerAdapter extends BannerAdapter<HomeInfoBean.Data.DataBean, HomeBannerAdapter.BannerImageHolder> {

    public HomeBannerAdapter(List<HomeInfoBean.Data.DataBean> data) {
        super(data);
    }

    @Override
    public HomeBannerAdapter.BannerImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // No layout is inflated: the holder's root view is this ImageView, and BannerImageHolder
        // relies on that when it casts.
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindView(HomeBannerAdapter.BannerImageHolder holder, HomeInfoBean.Data.DataBean data, int position, int size) {
        // A "https" URL also matches, because the check is only on the "http" prefix.
        if (!TextUtils.isEmpty(data.getImgUrl()) && data.getImgUrl().startsWith("http")){
            MedicineUtils.loadImageNoMemory(holder.imageView, data.getImgUrl());
        }else{
            MedicineUtils.loadImageWithPlaceholder(holder.imageView, data.getImgUrl());
        }
    }

    protected class BannerImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public BannerImageHolder(View view) {
            super(view);
            // Valid only because onCreateHolder always passes an ImageView as the root.
            this.imageView = (ImageView) view;
        }
    }
}
