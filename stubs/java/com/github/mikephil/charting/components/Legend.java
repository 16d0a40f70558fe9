/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code. The legend: a coloured
 * square and the label of each data set, drawn in a row centred under the chart (the only placement
 * the app asks for; alignment and orientation are kept as set).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { CENTER }

    public enum LegendOrientation { HORIZONTAL }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private boolean wordWrapEnabled;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    /** Whether the legend is drawn over the chart area instead of below it. */
    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    /** Kept for the caller; the stand-in draws the legend on one row. */
    public void setWordWrapEnabled(boolean value) {
        wordWrapEnabled = value;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }
}
