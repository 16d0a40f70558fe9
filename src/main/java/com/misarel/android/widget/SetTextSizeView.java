/*
 * Draws a horizontal track with four evenly spaced labelled ticks and a round thumb. While a
 * finger is down, the thumb follows its x, clamped to the track. On release the thumb snaps to the
 * nearest tick, and that index is stored and passed to the listener. setCurrent moves the thumb
 * from code without a callback.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A font-size slider with four stops (small, standard, large, extra large). A tap or drag snaps
 * the thumb to the nearest stop and reports its index (0-3) on release.
 */
public class SetTextSizeView extends View {
    private static final String[] LABELS = {"小", "标准", "大", "特大"};
    private static final int POINT_COUNT = LABELS.length;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Index of the selected stop, kept within 0 to POINT_COUNT - 1.
     */
    private int current = 0;
    /**
     * Thumb x while a touch is in progress; -1 means no touch, and the thumb is then drawn at
     * current's stop.
     */
    private float dragX = -1;
    private OnPointResultListener onPointResultListener;

    public SetTextSizeView(Context context) {
        this(context, null);
    }

    public SetTextSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetTextSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setShadowLayer(2 * density, 0, 0, Color.GRAY);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Puts the thumb on stop index (0-3) without reporting it. */
    public void setCurrent(int current) {
        // Out-of-range values are clamped: -2 gives 0 and 7 gives 3.
        if (current < 0) {
            current = 0;
        } else if (current >= POINT_COUNT) {
            current = POINT_COUNT - 1;
        }
        this.current = current;
        invalidate();
    }

    public void setOnPointResultListener(OnPointResultListener onPointResultListener) {
        this.onPointResultListener = onPointResultListener;
    }

    private float padding() {
        // Inset from each padded side so the end stops leave room for the 10 dp thumb and their
        // centered labels.
        return 24 * density;
    }

    private float pointX(int index) {
        float start = getPaddingLeft() + padding();
        float end = getWidth() - getPaddingRight() - padding();
        // Example at density 1, width 300 and no padding: start is 24 and end is 276, so the stops
        // sit at 24, 108, 192 and 276.
        return start + (end - start) * index / (POINT_COUNT - 1);
    }

    /** The stop nearest to x. */
    int nearestPoint(float x) {
        int nearest = 0;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < POINT_COUNT; i++) {
            float d = Math.abs(pointX(i) - x);
            // Strict less-than sends a tie to the lower index: x = 150 is 42 from both 108 and
            // 192, so it picks 1.
            if (d < best) {
                best = d;
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track sits at two thirds of the view height, with the labels 15 dp above it.
        float lineY = getHeight() * 2 / 3f;
        canvas.drawLine(pointX(0), lineY, pointX(POINT_COUNT - 1), lineY, linePaint);
        float tick = 5 * density;
        for (int i = 0; i < POINT_COUNT; i++) {
            float x = pointX(i);
            canvas.drawLine(x, lineY - tick, x, lineY + tick, linePaint);
            canvas.drawText(LABELS[i], x, lineY - 3 * tick, textPaint);
        }
        float thumbX = dragX >= 0 ? dragX : pointX(current);
        canvas.drawCircle(thumbX, lineY, 10 * density, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps the dragged thumb on the track and makes a release outside it pick an end
        // stop.
        float x = Math.max(pointX(0), Math.min(event.getX(), pointX(POINT_COUNT - 1)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Returning true for the down event keeps the later move and up events coming to
                // this view.
                dragX = x;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragX = -1;
                // A cancel only ends the drag: current keeps its old stop and nothing is reported.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    current = nearestPoint(x);
                }
                invalidate();
                // Reported on every release, even when the stop did not change.
                if (event.getAction() == MotionEvent.ACTION_UP && onPointResultListener != null) {
                    onPointResultListener.onPointResult(current);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnPointResultListener {
        void onPointResult(int index);
    }
}
