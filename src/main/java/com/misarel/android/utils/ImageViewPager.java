/*
 * ViewPager whose touch handling never throws: any exception from the base intercept or touch code
 * is swallowed and the event reported as not intercepted or not consumed.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ImageViewPager extends ViewPager{
    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        try {
            return super.onInterceptTouchEvent(arg0);
        } catch (Exception e) {
        }
        // False lets the children keep receiving this gesture.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        try {
            return super.onTouchEvent(arg0);
        } catch (Exception e) {
        }
        // Returns false only if super threw.
        return false;
    }

}
