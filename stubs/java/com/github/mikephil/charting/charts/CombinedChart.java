/*
 * Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), which no package registry serves.
 * Written for this project from the way the app's code calls the library
 * (view/extension/chart/CombinedChartHelper), not from the library's code.
 *
 * A view that draws bars and lines plainly on a Canvas: the bar and line data sets of its
 * CombinedData, each against the left or right Y axis it belongs to, the X labels under the chart
 * (turned by the label angle), the Y labels at the sides, grid lines, border and a legend row under
 * everything. No touch, zoom or highlight. animateY grows the values from 0 over the given
 * milliseconds.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends View {

    /**
     * Only bars and lines can be ordered here; the library's enum also lists BUBBLE, CANDLE and
     * SCATTER, which this stub cannot draw.
     */
    public enum DrawOrder { BAR, LINE }

    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    /**
     * Held only so callers can switch it off, and onDraw never draws it; MPAndroidChart draws the
     * text of an enabled description in a corner of the chart.
     */
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;

    private CombinedData data;
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    /**
     * Starts on in this stub, unlike MPAndroidChart, where the grey grid background stays off
     * until setDrawGridBackground(true) is called.
     */
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private boolean highlightFullBar;
    private boolean drawBorders;
    private float phaseY = 1f;

    public CombinedChart(Context context) {
        this(context, null);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    public CombinedData getData() {
        return data;
    }

    /** Order in which the kinds of data are drawn; later ones are drawn over earlier ones. */
    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            drawOrder = order;
        }
    }

    /** Whether the chart area is filled with a light grey. */
    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    /** Whether a light shadow fills the full height behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    /** Whether a bar's value is written above the bar (true) or just inside its top (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Kept for the caller; this stand-in has no highlighting. */
    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    /** Whether a border is drawn around the chart area. */
    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** Grows the values from 0 to their size over the given milliseconds. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(0, durationMillis));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    // ---- drawing ----

    private List<BaseDataSet<BarEntry>> barSets() {
        BarData bars = data == null ? null : data.getBarData();
        return bars == null ? new ArrayList<BaseDataSet<BarEntry>>() : bars.getDataSets();
    }

    private List<BaseDataSet<Entry>> lineSets() {
        LineData lines = data == null ? null : data.getLineData();
        return lines == null ? new ArrayList<BaseDataSet<Entry>>() : lines.getDataSets();
    }

    private List<BaseDataSet<? extends Entry>> allSets() {
        List<BaseDataSet<? extends Entry>> all = new ArrayList<>();
        all.addAll(barSets());
        all.addAll(lineSets());
        return all;
    }

    /** Lowest and highest y of the sets on the given side (all sets if that side has none). */
    private float[] yBounds(YAxis.AxisDependency side) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int pass = 0; pass < 2 && min > max; pass++) {
            for (BaseDataSet<? extends Entry> set : allSets()) {
                if (pass == 0 && set.getAxisDependency() != side) {
                    continue;
                }
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float y = set.getEntryForIndex(i).getY();
                    min = Math.min(min, y);
                    max = Math.max(max, y);
                }
            }
        }
        if (min > max) {
            return new float[]{0f, 1f};
        }
        return new float[]{min, max};
    }

    /** The value range an axis shows, from its data, its space on top and any set limits. */
    private float[] axisRange(YAxis axis) {
        float[] bounds = yBounds(axis.getAxisDependency());
        float min = bounds[0];
        float max = bounds[1];
        if (max - min == 0f) {
            max += 1f;
            min -= 1f;
        }
        float range = max - min;
        float low = axis.isAxisMinCustom() ? axis.getAxisMinimum() : min - range * 0.1f;
        float high = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : max + range * axis.getSpaceTop() / 100f;
        if (high <= low) {
            high = low + 1f;
        }
        return new float[]{low, high};
    }

    private float[] xRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (BaseDataSet<? extends Entry> set : allSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = set.getEntryForIndex(i).getX();
                min = Math.min(min, x);
                max = Math.max(max, x);
            }
        }
        if (min > max) {
            min = 0f;
            max = 0f;
        }
        float low = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : min - 0.5f;
        float high = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : max + 0.5f;
        if (high <= low) {
            high = low + 1f;
        }
        return new float[]{low, high};
    }

    /** Label values for a Y axis: evenly spread when forced, else on a round step. */
    private List<Float> yLabelValues(YAxis axis, float[] range) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        float span = range[1] - range[0];
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < count; i++) {
                values.add(range[0] + span * i / (count - 1));
            }
            return values;
        }
        double raw = span / (count - 1);
        if (axis.isGranularityEnabled()) {
            raw = Math.max(raw, axis.getGranularity());
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = magnitude * 10;
        for (double factor : new double[]{1, 2, 5, 10}) {
            if (magnitude * factor >= raw) {
                step = magnitude * factor;
                break;
            }
        }
        for (double v = Math.ceil(range[0] / step) * step; v <= range[1] + step * 1e-6; v += step) {
            // Steps add up float error; a value that is zero but for it is written as 0, not -0.
            values.add(Math.abs(v) < step * 1e-6 ? 0f : (float) v);
        }
        return values;
    }

    private List<Float> xLabelValues(float[] range) {
        List<Float> values = new ArrayList<>();
        float granularity = xAxis.isGranularityEnabled() ? xAxis.getGranularity() : 1f;
        if (granularity <= 0f) {
            granularity = 1f;
        }
        float first = (float) Math.ceil(range[0] / granularity) * granularity;
        int positions = (int) Math.floor((range[1] - first) / granularity) + 1;
        int every = Math.max(1, (int) Math.ceil(positions / (float) Math.max(1, xAxis.getLabelCount())));
        if (xAxis.isForceLabelsEnabled() || positions <= xAxis.getLabelCount() + 1) {
            every = 1;
        }
        for (int i = 0; i < positions; i += every) {
            values.add(first + i * granularity);
        }
        return values;
    }

    private static String label(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter() == null ? DEFAULT_FORMATTER : axis.getValueFormatter();
        String text = formatter.getAxisLabel(value, axis);
        return text == null ? "" : text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        if (allSets().isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", width / 2f, height / 2f, paint);
            return;
        }
        float axisTextSize = 10 * dp;
        paint.setTextSize(axisTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;

        float[] xr = xRange();
        float[] leftRange = axisRange(axisLeft);
        float[] rightRange = axisRange(axisRight);
        List<Float> leftLabels = axisLeft.isEnabled() ? yLabelValues(axisLeft, leftRange) : new ArrayList<Float>();
        List<Float> rightLabels = axisRight.isEnabled() ? yLabelValues(axisRight, rightRange) : new ArrayList<Float>();
        List<Float> xLabels = xAxis.isEnabled() ? xLabelValues(xr) : new ArrayList<Float>();

        float leftWidth = 0f;
        for (float v : leftLabels) {
            leftWidth = Math.max(leftWidth, paint.measureText(label(axisLeft, v)));
        }
        float rightWidth = 0f;
        for (float v : rightLabels) {
            rightWidth = Math.max(rightWidth, paint.measureText(label(axisRight, v)));
        }
        float xLabelWidth = 0f;
        for (float v : xLabels) {
            xLabelWidth = Math.max(xLabelWidth, paint.measureText(label(xAxis, v)));
        }
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float xLabelBlock = xLabels.isEmpty() ? 0f
                : (float) (Math.abs(Math.sin(angle)) * xLabelWidth + Math.abs(Math.cos(angle)) * textHeight) + 6 * dp;
        float legendRow = legend.isEnabled() && !legend.isDrawInsideEnabled() ? textHeight + 10 * dp : 0f;

        RectF content = new RectF(
                getPaddingLeft() + (leftLabels.isEmpty() ? 8 * dp : leftWidth + 8 * dp),
                getPaddingTop() + 12 * dp,
                width - getPaddingRight() - (rightLabels.isEmpty() ? 8 * dp : rightWidth + 8 * dp),
                height - getPaddingBottom() - xLabelBlock - legendRow - 4 * dp);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        // grid lines
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(Color.rgb(220, 220, 220));
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xLabels) {
                float x = px(v, xr, content);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : leftLabels) {
                float y = py(v, leftRange, content);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        if (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled()) {
            for (float v : rightLabels) {
                float y = py(v, rightRange, content);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }

        // data, clipped to the chart area
        canvas.save();
        canvas.clipRect(content);
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR) {
                drawBars(canvas, content, xr, leftRange, rightRange);
            } else if (order == DrawOrder.LINE) {
                drawLines(canvas, content, xr, leftRange, rightRange);
            }
        }
        canvas.restore();
        drawValueTexts(canvas, content, xr, leftRange, rightRange);

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1 * dp);
            paint.setColor(Color.GRAY);
            canvas.drawRect(content, paint);
        }

        // axis labels
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(axisTextSize);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        for (float v : leftLabels) {
            canvas.drawText(label(axisLeft, v), content.left - 4 * dp, py(v, leftRange, content) + textHeight / 3f, paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
        for (float v : rightLabels) {
            canvas.drawText(label(axisRight, v), content.right + 4 * dp, py(v, rightRange, content) + textHeight / 3f, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (float v : xLabels) {
            float x = px(v, xr, content);
            float y = content.bottom + 4 * dp + textHeight;
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, y - textHeight / 2f);
            canvas.drawText(label(xAxis, v), x, y, paint);
            canvas.restore();
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, content, textHeight, height - getPaddingBottom() - legendRow / 2f);
        }
    }

    private float px(float x, float[] xr, RectF content) {
        return content.left + (x - xr[0]) / (xr[1] - xr[0]) * content.width();
    }

    private float py(float y, float[] range, RectF content) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    private float[] rangeOf(BaseDataSet<? extends Entry> set, float[] left, float[] right) {
        return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? right : left;
    }

    private void drawBars(Canvas canvas, RectF content, float[] xr, float[] left, float[] right) {
        BarData bars = data.getBarData();
        if (bars == null) {
            return;
        }
        float half = bars.getBarWidth() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (BaseDataSet<BarEntry> set : bars.getDataSets()) {
            float[] range = rangeOf(set, left, right);
            float base = py(Math.max(range[0], Math.min(range[1], 0f)), range, content);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float l = px(entry.getX() - half, xr, content);
                float r = px(entry.getX() + half, xr, content);
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(l, content.top, r, content.bottom, paint);
                }
                float top = py(entry.getY() * phaseY, range, content);
                paint.setColor(set.getColor());
                canvas.drawRect(l, Math.min(top, base), r, Math.max(top, base), paint);
            }
        }
    }

    private void drawLines(Canvas canvas, RectF content, float[] xr, float[] left, float[] right) {
        LineData lines = data.getLineData();
        if (lines == null) {
            return;
        }
        for (BaseDataSet<Entry> set : lines.getDataSets()) {
            float[] range = rangeOf(set, left, right);
            float lineWidth = set instanceof LineDataSet ? ((LineDataSet) set).getLineWidth() : 1f;
            int circleColor = set instanceof LineDataSet ? ((LineDataSet) set).getCircleColor() : set.getColor();
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = px(entry.getX(), xr, content);
                float y = py(entry.getY() * phaseY, range, content);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth * dp);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = px(entry.getX(), xr, content);
                float y = py(entry.getY() * phaseY, range, content);
                paint.setColor(circleColor);
                canvas.drawCircle(x, y, 4 * dp, paint);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, 2 * dp, paint);
            }
        }
    }

    private void drawValueTexts(Canvas canvas, RectF content, float[] xr, float[] left, float[] right) {
        DecimalFormat format = new DecimalFormat("#,##0.#");
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (BaseDataSet<? extends Entry> set : allSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            float[] range = rangeOf(set, left, right);
            paint.setTextSize(set.getValueTextSize() * dp);
            paint.setColor(set.getValueTextColor());
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = px(entry.getX(), xr, content);
                if (x < content.left || x > content.right) {
                    continue;
                }
                float y = py(entry.getY() * phaseY, range, content) - 5 * dp;
                if (!drawValueAboveBar && set instanceof BarDataSet) {
                    y += paint.getTextSize() + 10 * dp;
                }
                canvas.drawText(format.format(entry.getY()), x, Math.max(y, content.top), paint);
            }
        }
    }

    private void drawLegend(Canvas canvas, RectF content, float textHeight, float centerY) {
        List<BaseDataSet<? extends Entry>> sets = allSets();
        float square = 8 * dp;
        float gap = 4 * dp;
        float spacing = 16 * dp;
        paint.setTextSize(10 * dp);
        paint.setTextAlign(Paint.Align.LEFT);
        float total = 0f;
        for (int i = 0; i < sets.size(); i++) {
            String text = sets.get(i).getLabel() == null ? "" : sets.get(i).getLabel();
            total += square + gap + paint.measureText(text) + (i < sets.size() - 1 ? spacing : 0f);
        }
        float y = legend.isDrawInsideEnabled() ? content.bottom - textHeight : centerY;
        float x = (getWidth() - total) / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (BaseDataSet<? extends Entry> set : sets) {
            String text = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - square / 2f, x + square, y + square / 2f, paint);
            x += square + gap;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(text, x, y + textHeight / 3f, paint);
            x += paint.measureText(text) + spacing;
        }
    }
}
