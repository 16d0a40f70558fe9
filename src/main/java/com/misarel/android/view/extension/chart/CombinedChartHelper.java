/*
 * Draws a two-series chart on an MPAndroidChart CombinedChart. The first list becomes bars on the
 * left Y axis, and the second becomes a line on the right Y axis, whose labels carry a percent
 * suffix. setChartData is the entry point: it styles the chart, installs the x labels, builds the
 * bar and line data, sets the right-axis formatter, and only then attaches the data and redraws.
 * The constructor caches the axis objects once, and every helper changes those same shared
 * instances; createBarData also sets the x-axis range as a side effect.
 */
package com.misarel.android.view.extension.chart;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CombinedChartHelper {
    private CombinedChart chart;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private XAxis xAxis;

    public CombinedChartHelper(CombinedChart chart) {
        this.chart = chart;
        this.leftAxis = chart.getAxisLeft();
        this.rightAxis = chart.getAxisRight();
        this.xAxis = chart.getXAxis();
    }

    /**
     * Each value becomes a bar at x = its index, so bar i lines up with label i from the
     * index-based x formatter in setXAxisLabels.
     */
    private com.github.mikephil.charting.data.BarData createBarData(List<Float> data, String label, int color) {
        com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData();

        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            barEntries.add(new BarEntry(i, data.get(i)));
        }

        BaseDataSet<BarEntry> barDataSet = new BarDataSet(barEntries, label);
        barDataSet.setColor(color);
        barDataSet.setValueTextSize(10f);
        barDataSet.setValueTextColor(Color.RED);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT); // 设置与左侧Y轴关联

        barData.addDataSet(barDataSet);

        // 只有一根柱子时使用较窄的柱宽
        if (data.size() == 1) {
            barData.setBarWidth(0.3f);
        }

        // Pads half a unit on each side so the outer bars are not cut in half. For example, 4
        // values give an axis from -0.5 to 3.5, with bars centred at 0 through 3.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setAxisMaximum(data.size() - 0.5f);

        return barData;
    }

    /**
     * The line points use the same index x positions as the bars, so point i sits over bar i when
     * both lists follow the same order.
     */
    private LineData createLineData(List<Float> data, String label, int color) {
        LineData lineData = new LineData();
        ArrayList<Entry> lineEntries = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            lineEntries.add(new Entry(i, data.get(i)));
        }

        LineDataSet lineDataSet = new LineDataSet(lineEntries, label);
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color);
        lineDataSet.setValueTextColor(color);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawValues(true);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT); // 设置与右侧Y轴关联

        lineData.addDataSet(lineDataSet);

        return lineData;
    }

    private void styleChart() {
        chart.getDescription().setEnabled(false);
        // Listing BAR before LINE paints the line over the bars.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR,
                CombinedChart.DrawOrder.LINE
        });
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setDrawBorders(true);

        Legend legend = chart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);

        rightAxis.setDrawGridLines(false);
        // A zero floor keeps the bars rising from zero. The 50% top space leaves headroom above
        // the tallest bar for its red value label.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(50f);

        // Replays a 2000 ms rise on every setChartData call, because styleChart runs each time.
        chart.animateY(2000);
    }

    public void setXAxisLabels(List<String> labels) {
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps labels on whole x steps, so a fractional position cannot repeat
        // a label. For example, 5 labels request 4 label slots.
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(labels.size() - 1, false);
        xAxis.setLabelRotationAngle(-20f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Set string labels
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IndexAxisValueFormatter(labels));

        chart.invalidate();
    }

    public void setChartData(List<String> xDataStrings, List<Float> brithRateData, List<Float> conversionRateData, String labelA, String labelB,int colorA, int colorB) {
        styleChart();

        DecimalFormat decimalFormat = new DecimalFormat("#,###.##");

        // Runs before the data is built, so createBarData's min/max on the same XAxis object is
        // the last range applied.
        setXAxisLabels(xDataStrings);

        CombinedData combinedData = new CombinedData();
        // CombinedData keeps bar data and line data in separate slots, so the second setData adds
        // the line instead of replacing the bars.
        combinedData.setData(createBarData(brithRateData, labelA, colorA));
        combinedData.setData(createLineData(conversionRateData, labelB, colorB));

        SuffixValueFormatter suffixValueFormatter = new SuffixValueFormatter("%");

        // Only the right axis, which the line series depends on, gets the percent formatter; the
        // left axis keeps the chart's default labels.
        rightAxis.setValueFormatter(suffixValueFormatter);

        chart.setData(combinedData);
        chart.invalidate();
    }

    /**
     * Formats numbers with one decimal place. Axis labels get the suffix only on non-X axes and
     * only for positive values, so 12.5 on the right axis reads "12.5%" while 0 reads "0.0".
     * getFormattedValue always appends the suffix.
     */
    public class SuffixValueFormatter extends ValueFormatter {

        private String suffix;
        private final DecimalFormat decimalFormat;

        public SuffixValueFormatter(String suffix) {
            this.decimalFormat = new DecimalFormat("###,###,###,##0.0");
            this.suffix = suffix;
        }

        @Override
        public String getAxisLabel(float value, com.github.mikephil.charting.components.AxisBase axis) {
            if (axis instanceof XAxis) {
                // Don't add suffix to XAxis labels
                return decimalFormat.format(value);
            } else if (value > 0) {
                // Add the suffix to positive Y-axis labels
                return decimalFormat.format(value) + this.suffix;
            }
            return decimalFormat.format(value);
        }

        @Override
        public String getFormattedValue(float value) {
            return decimalFormat.format(value) + this.suffix;
        }

    }
}
