/*
 * Fills two combined bar-and-line charts with random sample data when the view is created. It
 * builds 11 month labels, four bar series with values from 0 to 100, and four line series with
 * whole values from -100 to 100. Only the first bar series, the first line series and the first
 * two colours are passed on. Both charts receive those same lists through their own
 * CombinedChartHelper.
 */
package com.misarel.android.view.extension;

import android.graphics.Color;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.misarel.android.R;
import com.misarel.android.base.BaseActivity;
import com.misarel.android.view.extension.chart.CombinedChartHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SalesManChartActivity extends BaseActivity implements View.OnClickListener {
    private CombinedChart comChart;
    private CombinedChart comChart2;

    @Override
    protected void initView() {
        comChart = (CombinedChart) findViewById(R.id.manager_chart);
        comChart2 = (CombinedChart) findViewById(R.id.manager_chart2);

        List<String> dataOne = new ArrayList<>();
        // Using i <= 10 gives 11 labels, "0月" to "10月". This matches the 11 values each series
        // gets from j <= 10.
        for (int i = 0; i <= 10; i++) {
            dataOne.add(i + "月");
        }

        List<List<Float>> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            List<Float> datas = new ArrayList<>();
            for (int j = 0; j <= 10; j++) {
                datas.add((float) (Math.random() * 100));
            }
            data.add(datas);
        }
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.BLUE);
        colors.add(Color.RED);
        colors.add(Color.YELLOW);
        colors.add(Color.CYAN);

        List<List<Float>> data2 = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            List<Float> datas = new ArrayList<>();
            for (int j = 0; j <= 10; j++) {
                // nextInt(201) returns 0 to 200, so subtracting 100 gives -100 to 100 inclusive;
                // for example, 37 becomes -63.
                float num = -100 + new Random().nextInt(200 + 1);
                datas.add(num);
            }
            data2.add(datas);
        }
        // Only the first chart gets this setting, and it is applied before that chart's helper
        // sets the data.
        comChart.setDrawValueAboveBar(false); //柱状图的数值是否在柱体的上方

        CombinedChartHelper combinedChartHelper = new CombinedChartHelper(comChart);
        combinedChartHelper.setChartData(dataOne, data.get(0), data2.get(0), "直方图", "线性图", colors.get(0), colors.get(1));

        CombinedChartHelper combinedChartHelper2 = new CombinedChartHelper(comChart2);
        // The second chart is given the very same label and series lists as the first.
        combinedChartHelper2.setChartData(dataOne, data.get(0), data2.get(0), "直方图", "线性图", colors.get(0), colors.get(1));
    }

    @Override
    protected void setLayout() {
        setLayoutView(R.layout.activity_sales_man_chart);
    }


    /**
     * Taps routed here have no effect.
     */
    @Override
    public void onClick(View view) {
    }
}
