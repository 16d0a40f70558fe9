/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code. The chart's description
 * text part; the app only switches it off, and the stand-in chart draws no description.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
