/*
 * Keeps committed strokes in an off-screen bitmap, and the stroke under the finger in a Path that
 * onDraw paints over that bitmap. A touch gesture builds the Path; lifting the finger draws it
 * into the bitmap and resets it. The bitmap exists only once the view has a non-zero size, so
 * drawing, clearing and saving before layout have no bitmap to work on.
 */
package com.misarel.android.widget.signaturePad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A handwriting pad: finger strokes are drawn into a bitmap that can be cleared or saved as PNG.
 */
public class LinePathView extends View {
    /**
     * Created in onSizeChanged at the view's size; null until then.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    /**
     * Set only on a move, so a tap without motion does not count as writing.
     */
    private boolean touched = false;
    private int paintWidth = 10;
    private int penColor = Color.BLACK;
    /**
     * Fills new bitmaps, erases on clear, and lets clearBlank tell blank pixels from ink.
     */
    private int backColor = Color.TRANSPARENT;

    public LinePathView(Context context) {
        super(context);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinePathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(paintWidth);
        paint.setColor(penColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips zero sizes, for which a bitmap cannot be created.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap old = cacheBitmap;
        cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawColor(backColor);
        // Copies the earlier strokes at the top-left, so growing keeps them and shrinking crops
        // them.
        if (old != null) {
            cacheCanvas.drawBitmap(old, 0, 0, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        // Draws the stroke in progress on top of the committed ones.
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the previous point as the control point and the midpoint to the new point
                // as the end, which smooths the line; e.g. last (10, 10) and new (20, 30) curve to
                // (15, 20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                touched = true;
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Commits the stroke to the bitmap; before layout there is no canvas, and the
                // stroke is lost on reset.
                if (cacheCanvas != null) {
                    cacheCanvas.drawPath(path, paint);
                }
                path.reset();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }

    /** Whether anything has been written since the last clear. */
    public boolean getTouched() {
        return touched;
    }

    public void setPaintWidth(int width) {
        // Non-positive widths become 1. The new width applies to the stroke in progress and to
        // later ones, not to committed strokes.
        this.paintWidth = width > 0 ? width : 1;
        paint.setStrokeWidth(paintWidth);
    }

    public void setPenColor(int color) {
        this.penColor = color;
        paint.setColor(color);
    }

    public void setBackColor(int color) {
        this.backColor = color;
        // Repaints the background only while nothing has been written. SRC replaces pixels, alpha
        // included, so even a transparent colour shows. Otherwise the new colour takes effect at
        // the next clear.
        if (cacheCanvas != null && !touched) {
            cacheCanvas.drawColor(color, android.graphics.PorterDuff.Mode.SRC);
        }
        invalidate();
    }

    public void clear() {
        if (cacheCanvas != null) {
            // SRC overwrites every pixel, which erases strokes even when the background is
            // transparent.
            cacheCanvas.drawColor(backColor, android.graphics.PorterDuff.Mode.SRC);
        }
        path.reset();
        touched = false;
        invalidate();
    }

    /**
     * Saves the signature as PNG at path. With clearBlank the surrounding blank area is cut
     * away, keeping a margin of blank pixels around the strokes.
     */
    public void save(String path, boolean clearBlank, int blank) throws IOException {
        if (cacheBitmap == null) {
            throw new IOException("nothing to save");
        }
        Bitmap bitmap = cacheBitmap;
        if (clearBlank) {
            bitmap = clearBlank(bitmap, blank);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] buffer = bos.toByteArray();
        File file = new File(path);
        // Creates or overwrites the file, and the stream is closed even when writing fails.
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(buffer);
        } finally {
            outputStream.close();
        }
    }

    /** Cuts the rows and columns of background colour around the strokes, keeping blank pixels. */
    private Bitmap clearBlank(Bitmap bp, int blank) {
        int width = bp.getWidth();
        int height = bp.getHeight();
        int top = -1;
        int bottom = -1;
        int left = width;
        int right = -1;
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bp.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // Compares exact ARGB values, so anti-aliased stroke edges count as ink.
                if (row[x] != backColor) {
                    if (top < 0) {
                        top = y;
                    }
                    bottom = y;
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                }
            }
        }
        // With no ink at all, the bitmap is returned uncut.
        if (top < 0) {
            return bp;
        }
        // Widens the box by blank pixels on each side, clamped to the image. E.g. width 100, ink
        // in columns 20 to 60 and blank 10 give columns 10 to 70, which is 61 px wide.
        left = Math.max(left - blank, 0);
        top = Math.max(top - blank, 0);
        right = Math.min(right + blank, width - 1);
        bottom = Math.min(bottom + blank, height - 1);
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }
}
