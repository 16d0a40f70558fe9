/*
 * Image view on which the user paints mosaic over the shown image with finger strokes. Setting an
 * image shrinks it to 20 pixels wide; onLayout then stretches that small copy over the image's
 * on-screen rectangle, which produces the blocky cells. onDraw paints all strokes into an
 * offscreen layer clipped to that rectangle, then draws the mosaic with SRC_IN so it shows only
 * where strokes lie. getImageBitmap repeats the compositing on a full-size copy for export, and
 * undo and clearStrokes remove strokes and redraw.
 */
package com.misarel.android.view.home.consilia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

public class MosaicView extends AppCompatImageView {

    private RectF bitmapRect;
    /**
     * Set by getImageBitmap as the export bitmap's width over the mosaic's width; drawStrokes
     * divides the layer bounds by it.
     */
    private float scale;
    private ArrayList<Stroke> strokes;
    private Bitmap mosaicBitmap;
    private boolean hidden;
    private PorterDuffXfermode xfermode;
    private Paint paint;
    private Stroke currentStroke;
    private float lastX;
    private float lastY;


    public MosaicView(Context context) {
        super(context);
        init();
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MosaicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * One finger path. finished records whether any curve segment was added after the first point.
     */
    class Stroke {
        Path path = new Path();
        boolean finished;
        float startX;
        float startY;

        void draw(Canvas canvas) {
            if (path != null) {
                // Draws with the shared paint while its xfermode is null, so the path lays down
                // the coverage that SRC_IN later keeps.
                canvas.drawPath(path, paint);
            }
        }

        void moveTo(float x, float y) {
            startX = x;
            startY = y;
            path.moveTo(x, y);
        }

        void quadTo(float x1, float y1, float x2, float y2) {
            finished = true;
            path.quadTo(x1, y1, x2, y2);
        }

        void finishStroke() {
            if (!finished) {
                // A tap without movement leaves a path made of a single moveTo, which draws
                // nothing. A 0.1 px line lets the round cap paint a dot of the 32 px stroke width.
                path.lineTo(startX, startY + 0.1f);
                invalidate();
            }
        }
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(32);
        strokes = new ArrayList();
        bitmapRect = new RectF();
        // SRC_IN keeps mosaic pixels only where the layer already holds stroke coverage.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    }

    public void clearStrokes() {
        strokes.clear();
        invalidate();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Bitmap getImageBitmap() {
        Bitmap bm;
        if (getDrawable() instanceof BitmapDrawable) {
            // Copies the drawable's bitmap as mutable ARGB_8888 so strokes can be drawn on it; a
            // drawable that is not a bitmap falls back to a blank bitmap the size of the view.
            bm = ((BitmapDrawable) getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        } else {
            bm = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Requires an image to have been set, since mosaicBitmap is read here. For example, a 2000
        // px wide image whose mosaic was stretched to 1000 px on screen gives scale 2.
        scale = (float) bm.getWidth() / mosaicBitmap.getWidth();
        Canvas canvas = new Canvas(bm);
        canvas.save();
        canvas.scale(scale, scale);
        drawStrokes(canvas);
        canvas.restore();
        return bm;
    }

    public void undo() {
        int size = strokes.size();
        if (size > 0) {
            strokes.remove(size - 1);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hidden) {
            return;
        }
        if (!strokes.isEmpty()) {
            // The offscreen layer isolates the compositing, so SRC_IN matches the mosaic against
            // the strokes only and not against the image already drawn by super.onDraw.
            int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            canvas.clipRect(bitmapRect);
            for (Stroke stroke : strokes) {
                stroke.draw(canvas);
            }
            paint.setXfermode(xfermode);
            canvas.drawBitmap(mosaicBitmap, bitmapRect.left, bitmapRect.top, paint);
            // Cleared so the next stroke pass draws paths in normal mode.
            paint.setXfermode(null);
            canvas.restoreToCount(layerId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mosaicBitmap != null) {
            bitmapRect = getBitmapRect();
            Matrix matrix = new Matrix();
            matrix.setTranslate(bitmapRect.left, bitmapRect.top);
            // Factors that stretch the small mosaic to the rectangle's size. For example, a 20×15
            // mosaic and a 1000×750 rectangle give 50 on both axes.
            float w = (bitmapRect.right - bitmapRect.left) / mosaicBitmap.getWidth();
            float h = (bitmapRect.bottom - bitmapRect.top) / mosaicBitmap.getHeight();
            matrix.postScale(w, h);
            // Filtering is off, so the enlargement keeps hard square block edges.
            mosaicBitmap = Bitmap.createBitmap(mosaicBitmap, 0, 0, mosaicBitmap.getWidth(), mosaicBitmap.getHeight(), matrix, false);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                currentStroke = new Stroke();
                currentStroke.moveTo(x, y);
                strokes.add(currentStroke);
                invalidate();
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // Moves of 5 px or less on both axes add no segment, but lastX and lastY still
                // advance. Each segment uses the previous point as its control point and the new
                // point as its end.
                if (dx > 5 || dy > 5) {
                    currentStroke.quadTo(lastX, lastY, x, y);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                currentStroke.finishStroke();
                break;
        }
        // Returning true keeps MOVE and UP events coming after DOWN.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Both setters rebuild the mosaic from the new image.
        pixelate(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A drawable that is not a bitmap leaves the previous mosaic in place.
        if (drawable != null && (drawable instanceof BitmapDrawable)) {
            pixelate(((BitmapDrawable) drawable).getBitmap());
        }
    }

    private int drawStrokes(Canvas canvas) {
        // The canvas arrives already scaled by scale, so the bounds are divided by it to cover the
        // whole bitmap. Translating by the rectangle's corner maps the view coordinates where
        // strokes were recorded to image coordinates, and the mosaic drawn at that corner then
        // lands at the origin.
        int layerId = canvas.saveLayer(0, 0,
                canvas.getWidth() / scale,
                canvas.getHeight() / scale, null, Canvas.ALL_SAVE_FLAG);
        canvas.save();
        canvas.translate(-bitmapRect.left, -bitmapRect.top);
        for (Stroke stroke : strokes) {
            stroke.draw(canvas);
        }
        paint.setXfermode(xfermode);
        canvas.drawBitmap(mosaicBitmap, bitmapRect.left, bitmapRect.top, paint);
        canvas.restore();
        paint.setXfermode(null);
        return layerId;
    }

    private void pixelate(Bitmap bm) {
        // Mosaic width is fixed at 20 px and the height follows by the same factor; an 800×600
        // image gives sx 0.025 and a 20×15 mosaic.
        int width = 20;
        int bmWidth = bm.getWidth();
        float sx = (float) width / bmWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sx);
        mosaicBitmap = Bitmap.createBitmap(bm, 0, 0, bmWidth, bm.getHeight(), matrix, true);
        // A new image of the same size starts no layout by itself; onLayout scales the mosaic up.
        requestLayout();
    }

    /**
     * Uses the image matrix's scale and translation plus padding to find where the drawable is
     * drawn, clamped to the view. For example, a 1000×500 drawable at scale 0.5 with translation y
     * 250 in a 500×500 view gives (0, 250, 500, 500).
     */
    private RectF getBitmapRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        float[] values = new float[9];
        getImageMatrix().getValues(values);
        float sx = values[Matrix.MSCALE_X];
        float sy = values[Matrix.MSCALE_Y];
        float dx = values[Matrix.MTRANS_X] + getPaddingLeft();
        float dy = values[Matrix.MTRANS_Y] + getPaddingTop();
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        int sw = Math.round(dw * sx);
        int sh = Math.round(dh * sy);
        float left = Math.max(dx, 0);
        float top = Math.max(dy, 0);
        float right = Math.min(sw + left, getWidth());
        float bottom = Math.min(sh + top, getHeight());
        return new RectF(left, top, right, bottom);
    }

}
