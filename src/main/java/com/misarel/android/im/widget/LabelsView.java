/*
 * Lays out text labels left to right and starts a new row when the next label would pass the right
 * padding. It also tracks which labels are selected. setLabels builds one TextView per text,
 * stores the text in labelData at the child's index, and tags the view with that index. onClick
 * reads the tag, applies the SelectType rule through setSelected, and then reports the tap.
 * setSelected keeps selectedPositions, the label's look and the selection listener in step.
 */
package com.misarel.android.im.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapping row of text labels. Each tap is reported to the OnLabelClickListener; depending on
 * the SelectType the tap also selects or unselects the label, reported to the
 * OnLabelSelectChangeListener. Setting labels clears the selection.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener {

    public enum SelectType {
        /** labels cannot be selected */
        NONE,
        /** at most one label; a second tap unselects it */
        SINGLE,
        /** exactly one label once chosen; a second tap keeps it */
        SINGLE_IRREVOCABLY,
        /** any number of labels */
        MULTI
    }

    /**
     * Screen density, used to turn dp sizes into pixels for margins, padding and corners.
     */
    private final float density;
    private final int wordMargin;
    private final int lineMargin;
    private SelectType selectType = SelectType.NONE;
    /**
     * Holds each label's text at the same index as its child view, so a position read from a tag
     * finds its data.
     */
    private final List<Object> labelData = new ArrayList<>();
    /**
     * Positions of the selected labels, in the order chosen and without duplicates. Only
     * setSelected changes it, apart from setLabels clearing it.
     */
    private final List<Integer> selectedPositions = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;
    private OnLabelSelectChangeListener onLabelSelectChangeListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        // Both gaps are 8dp. At density 2.0 that is 16 pixels between labels in a row and between
        // rows.
        wordMargin = (int) (8 * density);
        lineMargin = (int) (8 * density);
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
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            // A label wraps only when the row already holds one, so a label wider than the row
            // gets a row of its own. With an UNSPECIFIED width nothing wraps. Example: available
            // 300, labels 100 wide, margin 16. Row widths go 116, then 232, then 232 + 100 = 332 >
            // 300, so the third label starts row two.
            if (widthMode != MeasureSpec.UNSPECIFIED && rowWidth > 0 && rowWidth + cw > available) {
                height += rowHeight + lineMargin;
                // rowWidth includes the margin after the row's last label, which is taken off
                // here.
                maxRowWidth = Math.max(maxRowWidth, rowWidth - wordMargin);
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += cw + wordMargin;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        // With no children rowWidth is 0, so this gives -wordMargin and the maximum stays 0.
        maxRowWidth = Math.max(maxRowWidth, rowWidth - wordMargin);
        // EXACTLY takes the given width. Otherwise the width is the widest row plus padding,
        // capped by the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : maxRowWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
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
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // This is the same wrap test as in onMeasure, written in absolute x. An x past the
            // left padding means the row already holds a label.
            if (x > getPaddingLeft() && x + cw > right) {
                x = getPaddingLeft();
                y += rowHeight + lineMargin;
                rowHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + wordMargin;
            rowHeight = Math.max(rowHeight, ch);
        }
    }

    /** Shows one label per text; null shows none. Any selection is cleared. */
    public void setLabels(List<String> labels) {
        // Children, data and selection are cleared together so positions stay aligned across all
        // three. No selection listener is called for labels cleared this way.
        removeAllViews();
        labelData.clear();
        selectedPositions.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            String text = labels.get(i);
            labelData.add(text);
            TextView label = new TextView(getContext());
            int h = (int) (12 * density);
            int v = (int) (5 * density);
            label.setPadding(h, v, h, v);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            label.setText(text);
            // The tag is the position used by onClick and setSelected, matching both the child
            // index and the labelData index.
            label.setTag(i);
            label.setOnClickListener(this);
            applyLook(label, false);
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Changes how taps select; the current selection is cleared. */
    public void setSelectType(SelectType selectType) {
        if (selectType == null) {
            selectType = SelectType.NONE;
        }
        // Setting the same type again keeps the current selection; null was turned into NONE
        // above.
        if (this.selectType != selectType) {
            this.selectType = selectType;
            clearAllSelect();
        }
    }

    private void clearAllSelect() {
        // Iterates over a copy, because setSelected removes entries from selectedPositions while
        // the loop runs.
        for (Integer position : new ArrayList<>(selectedPositions)) {
            setSelected(position, false);
        }
    }

    private void setSelected(int position, boolean select) {
        TextView label = (TextView) getChildAt(position);
        // getChildAt gives null for a position outside the children, so such a call changes
        // nothing.
        if (label == null) {
            return;
        }
        if (select) {
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            }
        } else {
            // Integer.valueOf makes this remove(Object), which drops the value; a plain int would
            // remove by index instead.
            selectedPositions.remove(Integer.valueOf(position));
        }
        label.setSelected(select);
        applyLook(label, select);
        // The listener is told on every call, even when the label already had that state.
        if (onLabelSelectChangeListener != null) {
            onLabelSelectChangeListener.onLabelSelectChange(label, labelData.get(position), select, position);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores views that setLabels did not tag with a position.
        if (!(v instanceof TextView) || !(v.getTag() instanceof Integer)) {
            return;
        }
        TextView label = (TextView) v;
        int position = (Integer) v.getTag();
        switch (selectType) {
            case SINGLE:
                if (selectedPositions.contains(position)) {
                    setSelected(position, false);
                } else {
                    // Clearing first means the listener hears the old label unselected before the
                    // new one is selected. For example, with 2 selected, tapping 5 reports 2 false
                    // and then 5 true.
                    clearAllSelect();
                    setSelected(position, true);
                }
                break;
            case SINGLE_IRREVOCABLY:
                // A tap on the selected label does nothing, so once a label is chosen one stays
                // selected until the type or the labels change.
                if (!selectedPositions.contains(position)) {
                    clearAllSelect();
                    setSelected(position, true);
                }
                break;
            case MULTI:
                // Toggles the tapped label and leaves the other labels as they are.
                setSelected(position, !selectedPositions.contains(position));
                break;
            case NONE:
            default:
                break;
        }
        // The tap is reported in every mode, NONE included, after any selection change.
        if (onLabelClickListener != null) {
            onLabelClickListener.onLabelClick(label, labelData.get(position), position);
        }
    }

    private void applyLook(TextView label, boolean selected) {
        // Each call makes a new drawable, so labels never share a background whose colour changes.
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * density);
        if (selected) {
            bg.setColor(Color.parseColor("#C8A063"));
            label.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.parseColor("#F5F5F5"));
            label.setTextColor(Color.parseColor("#333333"));
        }
        label.setBackground(bg);
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener onLabelSelectChangeListener) {
        this.onLabelSelectChangeListener = onLabelSelectChangeListener;
    }

    public interface OnLabelClickListener {
        /**
         * data is the label's text from labelData, and position is its index among the labels.
         */
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
