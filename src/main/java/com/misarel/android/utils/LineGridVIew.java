/*
 * GridView that draws grid lines over its cells after they are drawn, in the black9 color. Each
 * cell gets a right edge, a bottom edge or both, depending on its column and whether it sits in an
 * unfilled last row; empty slots in that row get vertical edges too.
 */
package com.misarel.android.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.misarel.android.R;

/**
 * 绘制格子分割线
 *
 */

public class LineGridVIew extends GridView {

    public LineGridVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LineGridVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridVIew(Context context) {
        super(context);
    }

    /**
     * Lines are drawn after the children so they appear on top. Nothing is drawn when there is
     * no child with a width.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View lastChildView = getChildAt(0);
        if (lastChildView == null || lastChildView.getWidth() == 0) {
            return;
        }
        // Columns inferred from widths, assuming equal cells: 300 px wide with 100 px cells gives
        // 3.
        int columnCount = getWidth() / lastChildView.getWidth();
        int childCount = getChildCount();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getContext().getResources().getColor(R.color.black9));
       // 画该GridView内部的横向分割线和竖向分割线
        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            // 画横线
            if ((i + 1) % columnCount == 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), paint);
                //画竖线
            } else if (i + 1 > childCount - (childCount % columnCount)) {
                canvas.drawLine(cellView.getRight(), cellView.getTop(),
                        cellView.getRight(), cellView.getBottom(), paint);
            } else {
                canvas.drawLine(cellView.getRight(), cellView.getTop(),
                        cellView.getRight(), cellView.getBottom(), paint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(), cellView.getBottom(), paint);
            }
        }
        // 最后一行未填满时，补画剩余格子的竖线
        if (childCount % columnCount != 0) {
            // Vertical lines for the empty slots after the last child, one cell width apart from
            // its right edge: 7 children in 3 columns draw 2.
            for (int i = 0; i < (columnCount - (childCount % columnCount)); i++) {
                View lastView = getChildAt(childCount - 1);
                canvas.drawLine(lastView.getRight() + lastView.getWidth() * i,
                        lastView.getTop(),
                        lastView.getRight() + lastView.getWidth() * i,
                        lastView.getBottom(), paint);
            }
        }
    }
}
