/*
 * Draws one line of text stretched across the view's measured width with equal gaps between
 * characters, centered vertically. onDraw paints the text itself instead of using the TextView
 * drawing, with platform letter spacing on API 21 and up and a per-character loop before that.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlignTextViewUtils extends AppCompatTextView {

     public AlignTextViewUtils(Context context) {
        this(context, null);
    }

     public AlignTextViewUtils(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlignTextViewUtils(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
		 String textStr = getText().toString();
		Paint paint = new Paint();
		paint.setTextSize(getTextSize());
		paint.setColor(getCurrentTextColor());
		paint.setAntiAlias(true);
		// y =  baseLine
		int y = (int) ((canvas.getHeight() / 2)  - (paint.descent() + paint.ascent()) / 2);
		float textWidth = paint.measureText(textStr);
		// 计算缝隙
		float lettrSpacing;
		if (!TextUtils.isEmpty(getText()) && getText().length() > 1) {
			// Gap in ems, as setLetterSpacing expects: width 300, text 120 px wide, 4 characters,
			// size 20 gives (180 / 3) / 20 = 3, a 60 px gap.
			lettrSpacing = (((float)getMeasuredWidth() - textWidth) / (float)(textStr.length() - 1))/ paint.getTextSize();
		} else {
			lettrSpacing = 0;
		}
		float x = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			canvas.translate(-lettrSpacing * getTextSize() / 2, 0);
			paint.setLetterSpacing(lettrSpacing);//缝隙
			canvas.drawText(textStr, x, y, paint);
		} else {
            drawSpacedText(canvas, textStr, x, y, paint, lettrSpacing);
         }
	}
	

	/**
	 * After each character the canvas moves by its width plus space ems, so it stays translated
	 * when the loop ends; the result is always 0.
	 */
	private int drawSpacedText(Canvas canvas, String text, float startX, float startY, Paint paint, float space) {

		for ( int i = 0; i < text.length(); i++ ) {

			String s = String.valueOf(text.charAt(i));

			if (canvas != null) {
				canvas.drawText(s, startX, startY, paint);
				float step = paint.measureText(s);
				canvas.translate(step,0);							
				canvas.translate(getTextSize() * space,0);//文字大小 * 这个系数是缝隙
			}			
		}		
		return 0;
	}
}
