/*
 * A RecyclerView that, when inflated with attributes, limits its measured height to one third of
 * the screen height in pixels; otherwise it measures as usual.
 */
package com.misarel.android.view.home.presentparty;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

public class MaxHeightRecyclerView extends RecyclerView {

    // 定义RecyclerView最大能够显示的高度
    private int maxHeight;

    /**
     * With this constructor maxHeight stays 0, so onMeasure applies no limit.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxHeightFromScreen(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setMaxHeightFromScreen(context, attrs);
    }

    /**
     * 根据屏幕高度设置最大高度
     */
    private void setMaxHeightFromScreen(Context context, AttributeSet attrs) {
        final WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        if (wm != null) {
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // 最大高度为屏幕高度的三分之一
            maxHeight = dm.heightPixels / 3;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 以最大高度为上限进行测量
        int expandSpec = heightSpec;
        // With maxHeight 0 the parent's spec passes through unchanged. Otherwise AT_MOST replaces
        // it, so a 1920-pixel screen gives at most 640, even when the parent asked for an exact
        // height.
        if (maxHeight > 0) {
            expandSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, expandSpec);
    }

}
