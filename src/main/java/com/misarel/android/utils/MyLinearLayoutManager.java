package com.misarel.android.utils;

import android.content.Context;

import com.misarel.android.view.LinearLayoutManagerWrapper;

/**
 * LinearLayoutManagerWrapper (a layout failure is caught) with the orientation constructor.
 */
public class MyLinearLayoutManager extends LinearLayoutManagerWrapper {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context);
        setOrientation(orientation);
        setReverseLayout(reverseLayout);
    }
}
