/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code. Turns a value into the
 * text drawn for it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    /** Text of an axis label; by default the same as getFormattedValue. */
    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    /** Text of a value; by default up to one decimal. */
    public String getFormattedValue(float value) {
        return new DecimalFormat("#,##0.#").format(value);
    }
}
