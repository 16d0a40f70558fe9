/*
 * Draws a bitmap scaled to fit and centred in the view, with a centred crop frame of a given
 * width:height ratio on top. setBitmap stores the bitmap and ratio and calls invalidate. onDraw
 * recomputes both rectangles from the current view size on every pass. It draws the bitmap into
 * imageRect, darkens the four bands between the image edge and the frame, and strokes the frame in
 * white.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap fitted into the view with a centred clipping frame of the given width:height
 * ratio; the area outside the frame is dimmed.
 */
public class BitmapClippingView extends View {
    private Bitmap bitmap;
    /**
     * The ratio starts at 1:1 and keeps its last value when setBitmap gets a ratio part of 0 or
     * less.
     */
    private int ratioWidth = 1;
    private int ratioHeight = 1;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();

    public BitmapClippingView(Context context) {
        this(context, null);
    }

    public BitmapClippingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitmapClippingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Shows bitmap with a frame of ratioWidth:ratioHeight (both above 0). */
    public void setBitmap(Bitmap bitmap, int ratioWidth, int ratioHeight) {
        this.bitmap = bitmap;
        // Both parts must be positive because computeRects divides by each of them.
        if (ratioWidth > 0 && ratioHeight > 0) {
            this.ratioWidth = ratioWidth;
            this.ratioHeight = ratioHeight;
        }
        invalidate();
    }

    private void computeRects() {
        float viewW = getWidth();
        float viewH = getHeight();
        // Fit-inside scale: a 1000x500 bitmap in a 500x500 view gives min(0.5, 1.0) = 0.5, so it
        // is drawn 500x250 with 125px gaps above and below.
        float scale = Math.min(viewW / bitmap.getWidth(), viewH / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((viewW - w) / 2, (viewH - h) / 2, (viewW + w) / 2, (viewH + h) / 2);
        // The frame starts at 80% of the image width; if the ratio makes it taller than 80% of the
        // image height, the height is capped and the width recomputed. For the 500x250 image at
        // 1:1, 400x400 is too tall, so the frame becomes 200x200.
        float frameW = w * 0.8f;
        float frameH = frameW * ratioHeight / ratioWidth;
        if (frameH > h * 0.8f) {
            frameH = h * 0.8f;
            frameW = frameH * ratioWidth / ratioHeight;
        }
        frameRect.set(imageRect.centerX() - frameW / 2, imageRect.centerY() - frameH / 2,
                imageRect.centerX() + frameW / 2, imageRect.centerY() + frameH / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a usable bitmap or before layout has given the view a size;
        // this also keeps computeRects from dividing by zero.
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        computeRects();
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), imageRect, bitmapPaint);
        // The top and bottom bands span the full image width and the side bands only the frame
        // height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frameRect.top, maskPaint);
        canvas.drawRect(imageRect.left, frameRect.bottom, imageRect.right, imageRect.bottom, maskPaint);
        canvas.drawRect(imageRect.left, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, imageRect.right, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect, framePaint);
    }
}
