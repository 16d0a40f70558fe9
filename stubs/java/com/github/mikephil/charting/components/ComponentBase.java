/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code. Base of the chart's
 * parts (axes, legend, description): whether the part is drawn.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
