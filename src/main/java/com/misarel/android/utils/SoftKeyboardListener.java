/*
 * Detects the soft keyboard opening and closing by watching the height of an activity's content
 * view on each global layout pass. The tallest content height seen is treated as the
 * keyboard-closed height. Any smaller height is reported to the listener as open, with the
 * difference as the keyboard height.
 */
package com.misarel.android.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private View contentView;
    /**
     * 0 means no layout has been seen yet. The tallest non-zero height seen is taken as the
     * keyboard-closed height.
     */
    private int lastHeight;
    private int maxHeight;
    private KeyboardListener listener;

    /**
     * A null activity, or one without a content view, leaves the object unregistered, so no
     * callbacks ever arrive.
     */
    public SoftKeyboardListener(Activity context) {
        if (context == null) {
            return;
        }
        contentView = findContentView(context);
        if (contentView != null) {   // 注册键盘高度监听
            registerListener();
        }
    }

    private void registerListener() {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * 获取activity中的contentview
     */
    private View findContentView(Activity context) {
        return context.findViewById(android.R.id.content);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        int height = contentView.getHeight();
        // Skips passes made before the view has been laid out.
        if (height == 0) {   // 获取页面高度失败
            return;
        }
        boolean changed = false;
        // The first real height only sets the baseline and reports nothing. If it was taken with
        // the keyboard already open, say 1100, a later 1800 raises maxHeight and is reported as
        // closed.
        if (lastHeight == 0) {
            lastHeight = height;
            maxHeight = height;
        } else if (lastHeight != height) {
            changed = true;
            lastHeight = height;
            maxHeight = Math.max(maxHeight, height);
        }
        if (changed) {  // 高度变化才处理
            boolean opened;   // 打开表示键盘展开，关闭表示键盘收缩
            int keyboardHeight;  // 键盘高度
            // Any height below the tallest one seen counts as open. Example: 1800 shrinking to 1100
            // reports a 700 px keyboard.
            if (maxHeight != height) {
                opened = true;
                keyboardHeight = maxHeight - height;
            } else {
                opened = false;
                keyboardHeight = 0;
            }
            // Changes that arrive before setListener are dropped, not queued.
            if (listener != null) {   // 通知键盘状态改变
                listener.onKeyboardChanged(opened, keyboardHeight);
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean opened, int keyboardHeight);
    }
}
