/*
 * Stand-in for IndicatorSeekBar (com.warkiz.widget), which no package registry serves. Written for
 * this project from the way the app's code calls the library, not from the library's code.
 *
 * A horizontal bar from 0 to 100 drawn on a Canvas. customTickTexts(texts) puts one tick per text,
 * evenly spaced (five texts: 0, 25, 50, 75, 100), with the text under it; the thumb is dragged by
 * touch and, when there are ticks, settles on the nearest one on release. Every change of progress
 * (touch or setProgress) calls onSeeking with the text of the nearest tick.
 */
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class IndicatorSeekBar extends View {

    /**
     * The range is fixed at 0 to 100 in this stub, unlike the library, which lets the minimum and
     * maximum be set from XML or code.
     */
    private static final float MIN = 0f;
    private static final float MAX = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float progress = MIN;
    private String[] tickTexts;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the library's XML attributes (range, tick count, colours and so on),
     * unlike the library, which applies them; the colours and sizes here are fixed in onDraw and
     * onMeasure.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the progress (kept within 0..100); a change is reported to onSeeking. */
    public void setProgress(float value) {
        float clamped = Math.max(MIN, Math.min(MAX, value));
        if (clamped != progress) {
            progress = clamped;
            invalidate();
            notifySeeking();
        }
    }

    public int getProgress() {
        return Math.round(progress);
    }

    /** One tick per text, evenly spread from start to end, each text shown under its tick. */
    public void customTickTexts(String[] texts) {
        tickTexts = texts == null ? null : texts.clone();
        invalidate();
    }

    private int tickCount() {
        return tickTexts == null ? 0 : tickTexts.length;
    }

    private float tickProgress(int index) {
        int count = tickCount();
        return count < 2 ? MIN : MIN + (MAX - MIN) * index / (count - 1);
    }

    private int nearestTick() {
        int count = tickCount();
        if (count == 0) {
            return -1;
        }
        if (count == 1) {
            return 0;
        }
        return Math.round((progress - MIN) / (MAX - MIN) * (count - 1));
    }

    private void notifySeeking() {
        if (listener == null) {
            return;
        }
        SeekParams params = new SeekParams(this);
        int tick = nearestTick();
        params.tickText = tick < 0 ? null : tickTexts[tick];
        listener.onSeeking(params);
    }

    // ---- drawing ----

    private float trackLeft() {
        return getPaddingLeft() + 12 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float trackY() {
        return getPaddingTop() + 14 * density;
    }

    private float xOf(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * (value - MIN) / (MAX - MIN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float thumbX = xOf(progress);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.parseColor("#D7D7D7"));
        canvas.drawLine(thumbX, y, trackRight(), y, paint);
        paint.setColor(isEnabled() ? Color.parseColor("#1677FF") : Color.GRAY);
        canvas.drawLine(trackLeft(), y, thumbX, y, paint);

        int count = tickCount();
        for (int i = 0; i < count; i++) {
            float x = xOf(tickProgress(i));
            paint.setColor(tickProgress(i) <= progress ? Color.parseColor("#1677FF") : Color.parseColor("#D7D7D7"));
            canvas.drawCircle(x, y, 4 * density, paint);
            paint.setColor(Color.parseColor("#666666"));
            canvas.drawText(tickTexts[i] == null ? "" : tickTexts[i], x, y + 26 * density, paint);
        }
        paint.setColor(isEnabled() ? Color.parseColor("#1677FF") : Color.GRAY);
        canvas.drawCircle(thumbX, y, 9 * density, paint);
    }

    // ---- touch ----

    private float progressAt(float x) {
        float span = trackRight() - trackLeft();
        if (span <= 0) {
            return progress;
        }
        return MIN + (MAX - MIN) * (x - trackLeft()) / span;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgress(progressAt(event.getX()));
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getX()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                setProgress(progressAt(event.getX()));
                int tick = nearestTick();
                if (tick >= 0) {
                    setProgress(tickProgress(tick));
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            }
            default:
                return false;
        }
    }
}
