/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code. The bar data sets and
 * the bar width.
 */
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BaseDataSet<BarEntry>> {

    private float barWidth = 0.85f;

    /** Width of a bar in X units (1 is the distance between two neighbouring x values). */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
