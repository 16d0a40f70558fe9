package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.misarel.android.R;

/**
 * Holds the total price text view of a prescription sheet in the hosting Activity. The screen
 * writes the formatted amount into it. It sets no listeners.
 */
public class PriceViews {
    public TextView priceText;
    private Context context;

    /**
     * The context must be an Activity, because findViews casts it to one.
     */
    public PriceViews(Context context) {
        this.context = context;
    }

    /**
     * Call after the content view is set. A missing id leaves the field null.
     */
    public PriceViews findViews() {
        priceText = (TextView) ((Activity) context).findViewById(R.id.tv_all_price);
        return this;
    }
}
