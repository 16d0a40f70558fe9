package com.misarel.android.view.home.diagnosis;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose own scrolling can be switched off, for herb lists placed in
 * a scrolling page.
 */
public class ScrollLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled;

    public ScrollLayoutManager(Context context, boolean scrollEnabled) {
        super(context);
        this.scrollEnabled = scrollEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
