/*
 * Reports soft-keyboard show and hide events by watching the height of the window's visible frame
 * on each global layout pass. The constructor registers the layout callback, and attach sets the
 * listener only afterwards, so a pass that runs before then moves the baseline without notifying
 * anyone. Only a change of more than 200 pixels from the baseline counts.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {

    private View decorView;
    private KeyboardListener listener;
    /**
     * Baseline visible height. Zero means nothing has been measured yet, so the first layout pass
     * only records it.
     */
    int previousHeight;

    public KeyboardHeightObserver(Activity activity) {
        decorView  = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                if (previousHeight != 0) {
                    // Example: baseline 1800 and new height 1000 differ by 800, which is above
                    // 200, so onKeyboardShown(800) fires and 1000 becomes the baseline. A change
                    // of 200 or less keeps the old baseline.
                    if (previousHeight > height + 200) {
                        // 键盘弹起
                        if (listener != null) {
                            listener.onKeyboardShown(previousHeight - height);
                        }
                        previousHeight = height;
                    } else if (height > previousHeight + 200) {
                        // 键盘收起
                        if (listener != null) {
                            listener.onKeyboardHidden(height - previousHeight);
                        }
                        previousHeight = height;
                    }
                } else {
                    previousHeight = height;
                }
            }
        });
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardHeightObserver(activity).setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

}
