/*
 * Clips a WebView's drawing to a rounded rectangle that follows the visible area. initView
 * prepares the paints and copies the default radii, 30 on the top corners and 0 on the bottom,
 * into cornerRadii. onMeasure records the size, and onDraw builds the clip path from it and the
 * scroll offset before letting the WebView draw.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RoundedWebView extends WebView {

    private Paint maskPaint; // 处理抗锯齿相关的画笔
    private Paint layerPaint;
    private float topLeftRadius = 30;
    private float topRightRadius = 30;
    private float bottomLeftRadius = 0;
    private float bottomRightRadius = 0;
    /**
     * Eight values, an x and a y radius per corner, in the order Path.addRoundRect reads them:
     * top-left, top-right, bottom-right, bottom-left.
     */
    private float[] cornerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
    private int viewWidth, viewHeight;
    private int scrollX;
    private int scrollY;

    public RoundedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RoundedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        maskPaint = new Paint();
        maskPaint.setColor(Color.WHITE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
        setCornerRadii(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }

    /**
     * Each corner gets equal x and y radii, so corners are circular; nothing is invalidated here,
     * so new values show at the next draw.
     */
    public void setCornerRadii(float topLeftRadius, float topRightRadius,
                               float bottomRightRadius, float bottomLeftRadius) {
        cornerRadii[0] = topLeftRadius;
        cornerRadii[1] = topLeftRadius;
        cornerRadii[2] = topRightRadius;
        cornerRadii[3] = topRightRadius;
        cornerRadii[4] = bottomRightRadius;
        cornerRadii[5] = bottomRightRadius;
        cornerRadii[6] = bottomLeftRadius;
        cornerRadii[7] = bottomLeftRadius;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 按当前可见区域的圆角矩形裁剪画布
        scrollX = getScrollX();
        scrollY = getScrollY();

        Path path = new Path();
        // The canvas scrolls with the content, so the clip is offset by scrollX and scrollY to keep the
        // corners on the visible area. The sizes come from onMeasure and are zero before the first
        // measure.
        path.addRoundRect(new RectF(scrollX, scrollY, viewWidth + scrollX, viewHeight + scrollY), cornerRadii, Path.Direction.CW);
        // The clip is set before super.onDraw so the page content is drawn inside it.
        canvas.clipPath(path);

        super.onDraw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super measures, so onDraw clips to the final measured size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

    }
}
