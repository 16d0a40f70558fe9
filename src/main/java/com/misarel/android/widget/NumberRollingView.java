/*
 * Counts a text view up from zero to a parsed decimal amount by posting a Runnable on the main
 * looper. The Runnable writes target × frame / frameNum every 16 ms and the exact final text on
 * the last frame. A new setContent call, or detaching the view from its window, cancels the
 * pending count.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A TextView that shows an amount by counting up from zero to it in frameNum steps. A content
 * that is not a number is shown at once.
 */
public class NumberRollingView extends AppCompatTextView {
    private static final long FRAME_DELAY = 16L;
    private int frameNum = 30;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable rolling;
    private String finalText;

    public NumberRollingView(Context context) {
        super(context);
    }

    public NumberRollingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberRollingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrameNum(int frameNum) {
        // Zero or negative counts become 1, which shows the final amount on the first run.
        this.frameNum = frameNum > 0 ? frameNum : 1;
    }

    public void setContent(String content) {
        if (rolling != null) {
            handler.removeCallbacks(rolling);
            rolling = null;
        }
        final BigDecimal target;
        try {
            // trim lets padded text parse; a null content also throws here and is then shown as
            // given.
            target = new BigDecimal(content.trim());
        } catch (Exception e) {
            setText(content);
            return;
        }
        // A negative scale, as in 1E+3, becomes 0, so the text reads 1000 rather than exponent
        // form.
        final int scale = Math.max(target.scale(), 0);
        finalText = target.setScale(scale, RoundingMode.HALF_UP).toPlainString();
        rolling = new Runnable() {
            int frame = 0;

            @Override
            public void run() {
                frame++;
                // With frameNum 30, frames 1 to 29 show computed values and the 30th shows
                // finalText, so zero itself is never displayed.
                if (frame >= frameNum) {
                    setText(finalText);
                    rolling = null;
                    return;
                }
                // Example: 12.50 at frame 3 of 30 gives 37.50 / 30 = 1.25, kept at two decimals.
                BigDecimal value = target.multiply(BigDecimal.valueOf(frame))
                        .divide(BigDecimal.valueOf(frameNum), scale, RoundingMode.HALF_UP);
                setText(value.toPlainString());
                handler.postDelayed(this, FRAME_DELAY);
            }
        };
        handler.post(rolling);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rolling != null) {
            // a cut-short count shows the final amount
            handler.removeCallbacks(rolling);
            rolling = null;
            setText(finalText);
        }
    }
}
