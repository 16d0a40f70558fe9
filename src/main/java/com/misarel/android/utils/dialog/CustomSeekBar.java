/*
 * Draws a bitmap bubble labelled with a percentage above or below the bar while a finger is on it.
 * onTouchEvent sets the touching flag, and onDraw reads that flag. The constructor reads the
 * bitmap, text colour, text size and placement mode from the MSeekBar styleable and sets the
 * padding to leave room for the bubble.
 */
package com.misarel.android.utils.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.misarel.android.R;

@SuppressLint("AppCompatCustomView")
public class CustomSeekBar extends SeekBar {
    private float textWidth;
    private float textY;
    private String text;
    private Bitmap thumbBitmap;
    private float bitmapWidth;
    private float bitmapHeight;
    private float textSize;
    private int textColor;
    private int mode;
    private boolean touching;
    private Paint paint;

    public CustomSeekBar(Context context) {
        this(context,null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MSeekBar, defStyleAttr,0);
        int index = a.getIndexCount();
        // getIndex returns the position within R.styleable.MSeekBar, so the case numbers follow
        // that array's order. An attribute absent from the XML is skipped and its field keeps 0 or
        // null, so a missing mode means 0 and the bubble goes below.
        for (int i = 0; i < index; i++) {
            int attr = a.getIndex(i);
            switch (attr){
                case 0:
                    int id = a.getResourceId(attr, R.drawable.bg_seekbar_display1);
                    thumbBitmap = BitmapFactory.decodeResource(getResources(), id);
                    bitmapWidth = thumbBitmap.getWidth();
                    bitmapHeight = thumbBitmap.getHeight();
                    break;
                case 1:
                    textColor = a.getColor(attr, Color.WHITE);
                    break;
                case 2:
                    mode = a.getInt(attr, 1);
                    break;
                case 3:
                    textSize = a.getDimension(attr, 15);
                    break;
            }
        }
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        if(mode == 1){
            // Half the bitmap width on each side keeps a bubble drawn at the track offset centred
            // over that point and inside the view at both ends. A 60x40 bitmap gives side padding
            // of 30 and 45 above in mode 1.
            setPadding((int) Math.ceil(bitmapWidth) / 2, (int) Math.ceil(bitmapHeight) + 5, (int) Math.ceil(bitmapWidth) / 2, 0);
        }else{
            setPadding((int) Math.ceil(bitmapWidth) / 2, 0, (int) Math.ceil(bitmapWidth) / 2, (int) Math.ceil(bitmapHeight) + 5);
        }
    }

    private void getTextLocation() {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Each progress step counts as 5 percent, so progress 10 shows "  50%  ".
        text = "  " + getProgress() * 5 + "%  ";
        textWidth = paint.measureText(text);
        // This baseline centres the text vertically in the bitmap: with height 40, ascent -12 and
        // descent 4 it is 20 - 4 + 8 = 24.
        textY = bitmapHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(touching){
            getTextLocation();
            int drawableWidth = getProgressDrawable().getBounds().width();
            // The product and the division are integer operations, so the offset truncates: width
            // 300, progress 7 and max 20 give 105.
            float drawX = drawableWidth * getProgress() / getMax();
            float drawY = 0;
            if(mode != 1){
                drawY += bitmapHeight + 10;
            }
            float textDrawX = drawX + (bitmapWidth - textWidth) / 2;
            float textDrawY = (float) (textY + drawY + ((bitmapHeight * 0.16) / 2) - 10);
            canvas.drawBitmap(thumbBitmap, drawX, drawY, paint);
            canvas.drawText(text, textDrawX, textDrawY, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // invalidate only schedules a redraw, so the touching value set below is the one onDraw
        // sees.
        invalidate();
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            touching = true;
        }else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            touching = false;
        }
        return super.onTouchEvent(event);
    }

}
