package com.misarel.android.view.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class UserViewPager extends ViewPager {
    private HashMap<Integer, View> pageViews = new LinkedHashMap<>();
    private int currentPageHeight = 0;
    private int currentPage;
    private boolean scrollable = true;

    public UserViewPager(Context context) {
        super(context);
    }

    public UserViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so children receive every touch first. Paging by swipe happens only
        // through onTouchEvent.
        return false;
    }

    // The pager takes the measured height of the current page
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the current page with unspecified height so it reports its full content height.
        // With the current page not in the map, the pager measures as its parent asks.
        if (pageViews.size() > currentPage) {
            View child = pageViews.get(currentPage);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            currentPageHeight = child.getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentPageHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While scrolling is off, touches are consumed without reaching ViewPager, so swipes
        // cannot change the page.
        if (!scrollable){
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollble(boolean b) {
        scrollable = b;
    }
}
