package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misarel.android.R;

/**
 * Holds the pharmacy block of a prescription sheet in the hosting Activity: the pharmacy's name
 * and label image, the list of prescribed items and the record number. It sets no listeners.
 */
public class PharmacyViews {
    public TextView pharmacyName;
    public ImageView pharmacyImage;
    public RecyclerView itemList;
    public TextView proprietaryCount;
    private Context context;

    /**
     * The context must be an Activity, because findViews casts it to one.
     */
    public PharmacyViews(Context context) {
        this.context = context;
    }

    /**
     * Call after the content view is set. A missing id leaves that field null.
     */
    public PharmacyViews findViews() {
        pharmacyName = (TextView) ((Activity) context).findViewById(R.id.tv_pharmacy_name);
        pharmacyImage = (ImageView) ((Activity) context).findViewById(R.id.iv_pharmacy_img);
        itemList = (RecyclerView) ((Activity) context).findViewById(R.id.rv_proprietary_list);
        proprietaryCount = (TextView) ((Activity) context).findViewById(R.id.tv_proprietary_count);
        return this;
    }
}
