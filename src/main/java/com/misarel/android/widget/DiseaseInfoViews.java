package com.misarel.android.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.misarel.android.R;

/**
 * Holds the disease (diagnosis) text view of the hosting Activity. It sets no listeners.
 */
public class DiseaseInfoViews {
    public TextView diseaseInfoText;
    private Context context;

    /**
     * The context must be an Activity, because findViews casts it to one.
     */
    public DiseaseInfoViews(Context context) {
        this.context = context;
    }

    /**
     * Call after the content view is set. A missing id leaves the field null.
     */
    public DiseaseInfoViews findViews() {
        diseaseInfoText = (TextView) ((Activity) context).findViewById(R.id.tv_disease_info);
        return this;
    }
}
