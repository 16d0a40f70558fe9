/*
 * Floats random messages across the view as coloured labels. A self-reposting handler tries to add
 * one label per second, picking text, size, colour, duration and a 50-pixel row at random. Each
 * label gets its row as a top margin, slides right to left, and is removed when its animation
 * ends. Scheduling starts in the constructor, resumes on attach if nothing is pending, and stops
 * on detach.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misarel.android.R;
import com.misarel.android.common.bean.Barrage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends RelativeLayout {
    

    private BarrageHandler handler = new BarrageHandler();
    private Context context;
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Slide duration bounds in milliseconds, so a larger value moves more slowly.
     */
    private int maxSpeed = 10000;
    private int minSpeed = 5000;
    private int maxTextSize = 50;
    private int minTextSize = 15;
    private int measuredHeight = 0;
    private int lineHeight = 0;
    /**
     * Starts at 4 and is replaced by measuredHeight / lineHeight whenever the window focus
     * changes.
     */
    private int lineCount = 4;
    /**
     * Holds at most one entry: the row offset of the last accepted label, stored as a string.
     */
    private List<String> usedPositions = new ArrayList<>();
    private int positionCount = 0;
    private String[] messages;
    private int messageCount;

    /**
     * 增加一条弹幕信息
     */
    private void addBarrage() {
        if (messages != null && messages.length > 0) {
            Barrage barrage = new Barrage();
            String sentence = messages[(int) (Math.random() * messageCount)];
            // Math.random() is below 1, so sizes fall in [15, 50).
            int textSize = (int) (Math.random() * (maxTextSize - minTextSize) + minTextSize); 
            barrage.textView = new TextView(context);
            barrage.textView.setText(sentence);
            barrage.textView.setTextSize(textSize); 
            barrage.textView.setBackgroundResource(R.drawable.popup_white_shape_50);
            barrage.textView.setPadding(10, 10, 10, 10);
            
            
            barrage.textView.setTextColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));

            
            // Glyph bounds width in pixels; it sets where the slide ends on the left.
            barrage.textMeasuredWidth = (int) measureTextWidth(barrage, sentence, textSize);

            
            barrage.moveSpeed = (int) (minSpeed + (maxSpeed - minSpeed) * Math.random());

           
            // A zero count from an earlier measurement is retried here; a view under 50 px high
            // still yields 0.
            if (lineCount == 0) {
                measuredHeight = getMeasuredHeight();
                lineHeight = getLineHeight();
                lineCount = measuredHeight / lineHeight;
            }
            // The view is still too low for a single line
            if (lineCount <= 0) {
                return;
            }

            // Example: with 6 lines, index 3 gives a top offset of 150.
            barrage.verticalPos = random.nextInt(lineCount) * lineHeight;
            // Offsets above 500 are dropped, so at most eleven rows (0 to 500) appear.
            if (barrage.verticalPos > 500 ) {
                return;
            }

           
            if (positionCount > 0) {
                if (usedPositions.size() > 0) {
                    // Example: if the last row was 150, a new row of 200 is 50 away and is
                    // dropped, while 300 is accepted and replaces 150.
                    if (Integer.parseInt(usedPositions.get(0)) == barrage.verticalPos || Math.abs(barrage.verticalPos - Integer.parseInt(usedPositions.get(0))) < 100) {
                        return;
                    }
                    usedPositions.set(0, String.valueOf(barrage.verticalPos));
                }
            }

           
            // Only the first label finds the list empty; it seeds the single slot that later
            // labels compare against.
            if (usedPositions.size() == 0) {
                usedPositions.add(String.valueOf(barrage.verticalPos));
                positionCount++;
            }

            

            showBarrage(barrage);
        }
    }

    private int getLineHeight() {
        // Fixed row pitch in pixels, used for both lineCount and row offsets.
        int lineHeight = 50; 
        return lineHeight;
    }


    private TranslateAnimation createMoveAnimation(final Barrage barrage, int start) {
        // Slides from x = start to minus the text width relative to the layout position; fillAfter
        // holds the last frame until the end listener clears it.
        TranslateAnimation mAnimation = new TranslateAnimation(start, -barrage.textMeasuredWidth, 0, 0);
        mAnimation.setDuration(barrage.moveSpeed);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation.setFillAfter(true);
        return mAnimation;
    }

    /**
     * Each message adds at most one barrage and re-posts itself one second later, so the loop runs
     * until the view is detached from its window.
     */
    class BarrageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            addBarrage();
            sendEmptyMessageDelayed(0, 1000);
        }
    }

    

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        startScheduling();
    }

    private void showBarrage(final Barrage barrage) {
        // Labels are laid out at the left edge, so this translation starts them near the right
        // edge.
        int startPosition = getRight() - getLeft() - getPaddingLeft(); 
   



        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP); 
        

        params.topMargin = barrage.verticalPos;
        addView(barrage.textView, params); 


        Animation mAnimation = createMoveAnimation(barrage, startPosition);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                
                // Clearing the held frame before removal keeps finished labels from piling up as
                // children.
                barrage.textView.clearAnimation();
                
                removeView(barrage.textView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        barrage.textView.startAnimation(mAnimation);
    }

    /**
     * 测量TextView宽度
     */
    public float measureTextWidth(Barrage barrage, String sentence, float textSize) {
        Rect bounds = new Rect();
        TextPaint paint;
        paint = barrage.textView.getPaint();
        paint.getTextBounds(sentence, 0, sentence.length(), bounds);
        return bounds.width();
    }

    public void startScheduling() {
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Prevents a second loop, since each message re-posts itself.
        if (!handler.hasMessages(0)) {
            startScheduling();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing every pending message stops the one-second loop.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        
        measuredHeight = getMeasuredHeight();
                lineHeight = getLineHeight();
                lineCount = measuredHeight / lineHeight;
    }

    public void setData(String[] data) {
        this.messages = data;
        // A null array throws NullPointerException here; an empty one leaves addBarrage doing
        // nothing.
        this.messageCount = data.length;
    }
}
