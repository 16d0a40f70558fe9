/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code. A list of data sets of
 * one kind.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends BaseDataSet<? extends Entry>> {

    private final List<S> dataSets = new ArrayList<>();

    public void addDataSet(S dataSet) {
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
    }

    public List<S> getDataSets() {
        return dataSets;
    }
}
