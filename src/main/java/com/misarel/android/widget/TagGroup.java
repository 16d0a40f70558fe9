/*
 * Lays out TagView children left to right with 8 dp between tags and between rows, starting a new
 * row when the next tag would pass the available width. setTags rebuilds the children. Each
 * TagView's click handler flips its own checked state and then calls the listener.
 */
package com.misarel.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Arrays;
import java.util.List;

/**
 * A flow layout of tags: each tag takes the width of its text and tags wrap onto new rows. A tap
 * toggles the tag's checked state and reports the tag text, the new state and the TagView.
 */
public class TagGroup extends ViewGroup {
    private final float density;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private OnTagClickListener onTagClickListener;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int available = widthSize - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int height = 0;
        int maxRowWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild subtracts the group's padding from the specs before measuring the tag.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A row only breaks when the width is limited and the row already holds a tag. So a
            // tag wider than the space sits alone on its row, and an unspecified width keeps
            // everything on one row. rowWidth includes a trailing spacing for each tag.
            if (widthMode != MeasureSpec.UNSPECIFIED && rowWidth > 0 && rowWidth + cw > available) {
                height += rowHeight + verticalSpacing;
                // Example: available 200, three 80 px tags, spacing 8. After two tags rowWidth is
                // 176; the third makes 256 > 200, so the row closes at 176 - 8 = 168 and the third
                // tag starts a new row.
                maxRowWidth = Math.max(maxRowWidth, rowWidth - horizontalSpacing);
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += cw + horizontalSpacing;
            rowHeight = Math.max(rowHeight, ch);
        }
        // The last row is added after the loop. With no visible children, height stays 0 and
        // maxRowWidth stays 0, because -8 loses to the initial 0.
        height += rowHeight;
        maxRowWidth = Math.max(maxRowWidth, rowWidth - horizontalSpacing);
        // EXACTLY keeps the given width; AT_MOST takes the widest row plus padding, capped at the
        // limit; UNSPECIFIED takes the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxRowWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Same test as in onMeasure, with x minus the left padding playing the role of
            // rowWidth; the first tag of a row is placed even if it overflows.
            if (x > getPaddingLeft() && x + cw > right) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + horizontalSpacing;
            rowHeight = Math.max(rowHeight, ch);
        }
    }

    /** Replaces the tags with the given texts, all unchecked. */
    public void setTags(List<String> tags) {
        // Old tags are removed first, so a null list leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            appendTag(tag);
        }
    }

    public void setTags(String... tags) {
        // A null array passes null on, which clears the tags.
        setTags(tags == null ? null : Arrays.asList(tags));
    }

    private void appendTag(CharSequence tag) {
        // TagView is an inner class and reads the group's density for its padding and corner
        // radius.
        final TagView tagView = new TagView(getContext(), tag);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so the listener sees the new state.
                tagView.setCheckedInOnAppend(!tagView.isChecked());
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tagView.getText().toString(), tagView.isChecked(), tagView);
                }
            }
        });
        // Each tag wraps its content, so its width follows its text and padding.
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag, boolean checked, TagView tagView);
    }

    /**
     * One tag: a rounded label, outlined when unchecked and filled when checked.
     */
    public class TagView extends AppCompatTextView {
        /**
         * Starts unchecked; only setCheckedInOnAppend changes it.
         */
        private boolean checked = false;

        public TagView(Context context, CharSequence text) {
            super(context);
            int h = (int) (12 * density);
            int v = (int) (5 * density);
            setPadding(h, v, h, v);
            setGravity(Gravity.CENTER);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            setText(text);
            applyState();
        }

        public boolean isChecked() {
            return checked;
        }

        /** Sets the checked state and its look without reporting a click. */
        public void setCheckedInOnAppend(boolean checked) {
            this.checked = checked;
            applyState();
        }

        private void applyState() {
            // A new drawable is built each time, so nothing carries over from the previous look.
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(20 * density);
            int accent = Color.parseColor("#C8A063");
            if (checked) {
                bg.setColor(accent);
                setTextColor(Color.WHITE);
            } else {
                bg.setColor(Color.WHITE);
                // The stroke is at least 1 px; at density 0.75 the cast alone would give 0.
                bg.setStroke(Math.max(1, (int) density), Color.parseColor("#CCCCCC"));
                setTextColor(Color.parseColor("#666666"));
            }
            setBackground(bg);
        }
    }
}
