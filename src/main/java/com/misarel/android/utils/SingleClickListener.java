/*
 * Debounces clicks. A click more than timeInterval ms after the last accepted click runs
 * onSingleClick and becomes the new reference point. Faster clicks run onFastClick and leave the
 * reference unchanged. The default interval is 1000 ms.
 */
package com.misarel.android.utils;

import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    /**
     * Starts at 0, so the first click is accepted unless the interval exceeds the current epoch
     * milliseconds.
     */
    private long mLastClickTime;
    private long timeInterval = 1000L;

    public SingleClickListener() {
    }

    public SingleClickListener(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    protected abstract void onSingleClick();

    protected abstract void onFastClick();

    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastClickTime > this.timeInterval) {
            onSingleClick();
            mLastClickTime = nowTime;
        } else {
            onFastClick();
        }
    }

}
