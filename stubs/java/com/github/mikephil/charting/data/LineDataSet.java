/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code. A line through the
 * entries, with a circle on each. The short names (f1, h1) are the names the app uses from an
 * obfuscated build for setCircleColor and setLineWidth.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private int circleColor = 0xFF8CEAFF;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void f1(int color) {
        setCircleColor(color);
    }

    public int getCircleColor() {
        return circleColor;
    }

    /** Width of the line, in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void h1(float width) {
        setLineWidth(width);
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
