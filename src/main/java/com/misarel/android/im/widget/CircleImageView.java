/*
 * Extends the shared CircleImageView without adding behaviour, so chat layouts can use it from
 * this package and it draws exactly like the shared view.
 */
package com.misarel.android.im.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat screens' round avatar; the same view as com.misarel.android.widget.CircleImageView.
 */
public class CircleImageView extends com.misarel.android.widget.CircleImageView {
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
