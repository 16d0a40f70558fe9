/*
 * Implements a wheel-style picker that draws a window of list items, follows vertical drags,
 * flings with a Scroller and snaps the nearest item into the middle row. selectItem fills
 * visibleItems from items. onDraw paints them shifted by offset, the finger or fling displacement
 * from downY, and shiftItems rotates the window by one item whenever offset passes a full row.
 * Touch events update lastY. computeScroll turns scroller progress into lastY changes and, when
 * the fling ends, starts animateSnap, which settles offset and reports the selected value. Text
 * size and items should be set before selectItem, since it measures text with the current paint.
 */
package com.misarel.android.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器
 */
class SpinnerView extends View {

    // data
    private List<String> items = new ArrayList<>();
    /**
     * Window of drawCount items: one hidden above the top row, the displayCount visible rows, and
     * one hidden below. Index drawCount / 2 sits in the middle row.
     */
    private List<String> visibleItems = new ArrayList<>();

    // color
    private int dividerColor;
    private int selectedColor;
    private int normalColor;

    // other drawing related
    private int textSize;
    private int itemHeight;
    /**
     * drawCount and itemHeight derive from this, while drawDividers and shiftItems hard-code row
     * numbers that match 5.
     */
    private int displayCount = 5;

    /**
     * Baseline of text in the top visible row. It is computed once on the first draw and then
     * cached, so later size changes don't move it.
     */
    private int baseY;
    private int drawCount;
    /**
     * selectedIndex is the index in visibleItems drawn with selectedPaint. centerIndex stays at
     * the middle index, 3 with 7 drawn items, and is the reference for the snap's neighbour
     * choice.
     */
    private int selectedIndex;
    private int centerIndex;

    private int padding = 36;
    private int defaultWidth = 80;
    private int lineWidth = 2;

    private Paint selectedPaint;
    private Paint normalPaint;
    private Paint dividerPaint;

    // scrolling
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * offset = lastY - downY is the vertical shift applied to every drawn item. downY is moved to
     * rebase it after a rotation.
     */
    private float downY, offset, lastY;
    /**
     * selectPending keeps a finished fling from starting more than one snap. Touch input is
     * ignored while animating or flinging is set.
     */
    private boolean selectPending, animating, flinging;
    private float animFraction;
    private int lastScrollY;

    // util
    private String unit;
    private String selectedText;
    private Rect textBounds = new Rect();
    /**
     * Set when shiftItems rotates the window. The next touch or fling step then moves downY, so
     * offset starts again near zero instead of carrying the full row.
     */
    private boolean needsAnchor;

    // event
    private OnValueSelectedListener valueListener;

    public SpinnerView(Context context) {
        super(context);
        init(context);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setValueListener(OnValueSelectedListener listener) {
        valueListener = listener;
    }

    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }

    /*************************************** set data ***************************************/

    public void setDividerColor(int color) {
        dividerColor = color;
        dividerPaint.setColor(color);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        selectedPaint.setColor(selectedColor);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        normalPaint.setColor(normalColor);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        normalPaint.setTextSize(textSize);
        selectedPaint.setTextSize(this.textSize);
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Keeps the caller's list itself, so later changes to it are seen. Nothing is redrawn until
     * selectItem rebuilds the window.
     */
    public void setItems(List<String> newItems) {
        this.items = newItems;
    }

    /**
     * Fills the visible window around the given item and selects it.
     */
    public void selectItem(String text) {
        // Text not in items is ignored. With duplicate texts, indexOf finds the first match, here
        // and in shiftItems.
        if (items.contains(text)) {
            selectedText = text;
            visibleItems.clear();

            int last = items.indexOf(text);
            int i = last;
            // Adds the item and the three after it; the loop below then prepends the three before
            // it, wrapping at both ends. For items a..e, selecting a gives the window c, d, e, a,
            // b, c, d, with a at index 3.
            for (int j = displayCount / 2 + 1; j >= 0; j--, i++) {
                if (i >= items.size()) {
                    i = 0;
                }
                visibleItems.add(items.get(i));
            }

            i = last - 1;
            for (int j = displayCount / 2 + 1; j > 0; j--, i--) {
                if (i < 0) {
                    i = items.size() - 1;
                }
                visibleItems.add(0, items.get(i));
            }

            // Only the first window item is measured. Its width places every row horizontally, and
            // its height feeds wrap-content measuring.
            if (visibleItems.size() > 0) {
                String s = visibleItems.get(0);
                normalPaint.getTextBounds(s, 0, s.length(), textBounds);
            }
            // Zeroing both anchors makes the next updateOffset give an offset of 0.
            downY = 0;
            lastY = 0;
            selectedIndex = drawCount / 2;
            centerIndex = selectedIndex;
            invalidate();
        }
    }

    /*************************************** internal initialization ***************************************/

    private void init(Context context) {
        normalPaint = new Paint();
        setupPaint(normalPaint);
        selectedPaint = new Paint();
        setupPaint(selectedPaint);
        dividerPaint = new Paint();
        setupPaint(dividerPaint);

        scroller = new Scroller(context);
        // Two items beyond the visible rows, one above and one below, so a row can slide in during
        // a drag.
        drawCount = displayCount + 2;
    }

    private void setupPaint(Paint p) {
        p.setAntiAlias(true);
        p.setTextAlign(Paint.Align.LEFT);
    }

    /*************************************** drawing ***************************************/

    private void drawDividers(Canvas canvas) {
        // Lines at the top and bottom of row 2, the middle of five rows, framing the selected
        // item.
        int height = itemHeight * 2;
        canvas.drawRect(0, height, getWidth(), height + lineWidth, dividerPaint);
        height = itemHeight * 3;
        canvas.drawRect(0, height, getWidth(), height + lineWidth, dividerPaint);
    }

    private void drawItems(Canvas canvas) {
        float x;
        Paint paint;
        for (int i = 0; i < drawCount; i++) {
            // Every row is placed with the width measured in selectItem.
            x = (getWidth() - textBounds.width()) / 2;
            paint = i == selectedIndex ? selectedPaint : normalPaint;
            // Item i sits in row i - 1 plus offset: index 0 is one row above the view, 3 is in the
            // middle row and 6 is below the bottom.
            canvas.drawText(visibleItems.get(i), x, baseY + itemHeight * (i - 1) + offset, paint);
        }
    }

    private void updateOffset() {
        offset = lastY - downY;
    }

    /**
     * Rotates the next item of the list into the visible window once the offset passes an edge.
     */
    private void shiftItems() {
        // When dragging down, the test reduces to offset >= itemHeight. The item before the first
        // one, wrapping to the list end, is then prepended and the last is dropped.
        if (offset > 0) {
            if (baseY - itemHeight + offset >= baseY) {
                int first = items.indexOf(visibleItems.get(0));
                int index = first == 0 ? items.size() - 1 : first - 1;
                String s = items.get(index);
                visibleItems.add(0, s);
                visibleItems.remove(visibleItems.size() - 1);
                needsAnchor = true;
            }
        } else {
            // With seven items this reduces to offset <= -itemHeight, e.g. -100 for 100 px rows.
            // The item after the last one, wrapping to the start, is then appended and the first
            // is dropped.
            if (baseY + itemHeight * (visibleItems.size() - 2) + offset <= baseY + itemHeight * 4) {
                int last = items.indexOf(visibleItems.get(visibleItems.size() - 1));
                int index = last == items.size() - 1 ? 0 : last + 1;
                String s = items.get(index);
                visibleItems.add(visibleItems.size(), s);
                visibleItems.remove(0);
                needsAnchor = true;
            }
        }
    }

    private int computeBaseline() {
        Paint.FontMetricsInt fm = normalPaint.getFontMetricsInt();
        // Half a row down, plus half the text height, minus descent centres the glyphs. A 500 px
        // view gives rows of 100 and y = 50; with ascent -30 and descent 8 the result is 50 + 19 -
        // 8 = 61.
        int y = getMeasuredHeight() / displayCount / 2;
        return y + (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    /**
     * Animates offset from start to target over 320 ms and picks the row that ends up centred.
     * forward means offset was positive, i.e. a downward drag.
     */
    private void animateSnap(final float start, final int target, final boolean forward) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(320);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animFraction = (float) animation.getAnimatedValue();
                if (forward) {
                    if (target == 0) { // toward center
                        offset = start - animFraction * start;
                        selectedIndex = centerIndex;
                    } else {
                        // Moving a full row down brings the item above the middle into it, hence
                        // centerIndex - 1.
                        offset = start + animFraction * (target - start);
                        selectedIndex = centerIndex - 1;
                    }
                } else {
                    if (target == 0) { // toward center
                        offset = start + animFraction * Math.abs(start);
                        selectedIndex = centerIndex;
                    } else {
                        // Here start and target are both negative, so subtracting the gap moves
                        // offset down to target, e.g. from -70 to -100. The item below the middle
                        // becomes selected.
                        offset = start - animFraction * Math.abs(target - start);
                        selectedIndex = centerIndex + 1;
                    }
                }

                // Notifies only when unit is non-empty and occurs in the text. The text with unit
                // removed (taken literally) and trimmed is parsed as an int, e.g. "30kg" with unit
                // "kg" gives 30. A non-numeric remainder is not reported.
                if (animFraction == 1) { // animation done, inform selected item
                    if (valueListener != null && visibleItems != null && visibleItems.size() > selectedIndex &&
                            !TextUtils.isEmpty(unit)) {
                        selectedText = visibleItems.get(selectedIndex);
                        if (selectedText.contains(unit)) {
                            int value;
                            try {
                                value = Integer.valueOf(selectedText.replace(unit, "").trim());
                            } catch (NumberFormatException e) {
                                value = 0;
                                selectedText = null;
                            }
                            if (selectedText != null) {
                                valueListener.onValueSelected(value);
                            }
                        }
                    }
                    // The tracker is released and selectPending cleared only when the animation
                    // reaches its end, so the next touch obtains a fresh tracker.
                    releaseVelocityTracker();
                    selectPending = false;
                }

                invalidate();
            }
        });
    }

    /*************************************** overrides ***************************************/

    @Override
    public void computeScroll() {
        // The scroller is ignored during a snap. animating clears once the animator has reported
        // its final fraction.
        if (animating) {
            if (animFraction == 1) {
                animating = false;
            }
            return;
        }

        if (flinging) {
            if (scroller.computeScrollOffset()) {
                // Feeds the scroller's progress since the last step into lastY, as if the finger
                // kept moving. The fling starts from 0, and lastScrollY is reset to 0 on each
                // touch-down.
                int dy = scroller.getCurrY() - lastScrollY;
                lastY += dy;
                if (needsAnchor) {
                    needsAnchor = false;
                    downY = lastY - 0.3f; // move slightly above
                }
                lastScrollY = scroller.getCurrY();
                updateOffset();
                invalidate();
            } else {
                // The fling is over, and selectPending lets this branch start a single snap.
                if (!selectPending) {
                    flinging = false;
                    selectPending = true;
                    animating = true;

                    // With 100 px rows, an offset of 30 snaps back to the centre, while -70 goes
                    // on to -100 and selects the row below.
                    if (Math.abs(offset) <= itemHeight / 2) { // moves middle, snap to center
                        animateSnap(offset, 0, offset > 0);
                    } else { // snap to the neighbouring item in the scroll direction
                        float start = offset;
                        boolean forward = start > 0;
                        int target = forward ? itemHeight : -itemHeight;
                        animateSnap(start, target, forward);
                    }
                }
            }
        } else {
            // While dragging, recomputes offset from the latest touch position each time the
            // framework calls computeScroll.
            updateOffset();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // baseY needs the measured height, so it is computed lazily on the first draw.
        if (baseY == 0) {
            baseY = computeBaseline();
        }
        if (visibleItems.size() != 0) {
            drawItems(canvas);
            drawDividers(canvas);
            // Because rotation happens after drawing, the new window shows from the next frame.
            shiftItems();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only the generic width and height of the layout params are used.
        ViewGroup.LayoutParams params = getLayoutParams();

        setMeasuredDimension(measureWidth(params, widthSize),
                measureHeight(params, heightSize));

        // Row height is the measured height split into five rows, e.g. 500 / 5 = 100.
        itemHeight = getMeasuredHeight() / displayCount;
    }

    /**
     * Measure the view height according to height specification.
     *
     * @param params LayoutParams
     * @param height View height
     * @return The measured view height.
     */
    private int measureHeight(ViewGroup.LayoutParams params, int height) {
        // Layout params must be present, as they are read without a check. An exact size wins.
        // Wrap-content gives five rows of text height plus 36 px above and below (40 px text: 112
        // × 5 = 560). Match-parent keeps the spec size, and anything else gives 0.
        if (params.height >= 0) {
            height = params.height;
        } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Get the height of text boundary, and multiply the
            // selected area count
            height = (textBounds.height() + padding * 2) * displayCount;
        } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            // keep initial measurement
        } else {
            height = 0;
        }
        return height;
    }

    /**
     * Measure the view width according to width specification.
     *
     * @param params LayoutParams
     * @param width  View width
     * @return The measured view width.
     */
    private int measureWidth(ViewGroup.LayoutParams params, int width) {
        if (params.width >= 0) {
            width = params.width;
        } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Adds 80 px on each side of the measured text width. Before selectItem the bounds are
            // empty, so only the 160 px remains.
            width = textBounds.width() + defaultWidth * 2;
        } else if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            // keep initial measurement
        } else {
            width = 0;
        }
        return width;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches during a fling or snap are ignored, but true is still returned, so the gesture
        // keeps coming to this view.
        if (!animating && !flinging) {
            if (needsAnchor) {
                needsAnchor = false;
                // After a rotation, rebases the drag at the current finger position so offset
                // restarts from zero.
                downY = event.getY();
            }
            handleTouch(event);
        }

        return true;
    }

    private void handleTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                flinging = false;
                lastScrollY = 0;
                break;

            case MotionEvent.ACTION_MOVE:
                // Only move events go into the tracker. A move at the same Y as the anchor skips
                // the redraw.
                velocityTracker.addMovement(event);
                lastY = event.getY();
                if (lastY == downY) {
                    break;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second and is converted to int before dividing, so
                // 1500.9 gives 500. Cancel flings just like up. The fling starts at 0 with
                // unbounded Y limits.
                velocityTracker.computeCurrentVelocity(1000);
                flinging = true;
                scroller.fling(0, 0, 0, (int) velocityTracker.getYVelocity() / 3,
                        0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                invalidate();
                break;
        }

    }

    /**
     * Does nothing when no tracker is held. handleTouch obtains a new one on the next event.
     */
    public void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
