/*
 * Draws one line of text character by character with equal extra gaps, so the first character
 * starts at the left padding and the last ends at the right padding. Short, empty or too-wide text
 * falls back to normal TextView drawing.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A single-line label whose characters are spread over the full width of the view (two-part
 * justified), as used for aligned form captions such as "药 品 费".
 */
public class JustifyTextView extends AppCompatTextView {
    public JustifyTextView(Context context) {
        super(context);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JustifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Fewer than two characters leaves no gap to divide by.
        if (text == null || text.length() < 2 || width <= 0) {
            super.onDraw(canvas);
            return;
        }
        // super.onDraw is skipped on this path, so the paint gets the current text colour and
        // drawable state here.
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        String content = text.toString();
        float textWidth = paint.measureText(content);
        if (textWidth >= width) {
            super.onDraw(canvas);
            return;
        }
        // Example: a 300 px content width, 120 px of text and 4 characters give 60 px added after
        // each of the first three characters.
        float gap = (width - textWidth) / (content.length() - 1);
        float baseline = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()
                - (paint.descent() - paint.ascent())) / 2 - paint.ascent();
        float x = getPaddingLeft();
        for (int i = 0; i < content.length(); i++) {
            String c = String.valueOf(content.charAt(i));
            canvas.drawText(c, x, baseline, paint);
            x += paint.measureText(c) + gap;
        }
    }
}
