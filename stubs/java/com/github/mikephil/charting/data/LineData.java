/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code. The line data sets.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<BaseDataSet<Entry>> {
}
