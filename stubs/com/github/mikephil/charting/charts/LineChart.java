// Stand-in for MPAndroidChart v3.0 (com.github.PhilJay:MPAndroidChart), which is not served here.
// A plain line chart view: it holds the data, axes, limit lines, legend and description set on it
// and draws the lines against a left and a right value axis, with the x axis labels, limit lines,
// legend and description. No touch gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {
    private static final int LABEL_COUNT = 6;

    private LineData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private float extraBottomOffset = 0f;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private Description description = new Description();
    private final Legend legend = new Legend();
    /** Zoom factors of the viewport; 1 shows the whole data range. */
    private float zoomX = 1f;
    private float zoomY = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoDataText(String text) { noDataText = text; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    /** In dp. */
    public float getExtraBottomOffset() { return extraBottomOffset; }

    public void setExtraBottomOffset(float offset) { extraBottomOffset = offset; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Description getDescription() { return description; }

    public void setDescription(Description description) { this.description = description; }

    public Legend getLegend() { return legend; }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Removes the data; the chart then shows its no-data text. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Resets the viewport to the whole data range. */
    public void fitScreen() {
        zoomX = 1f;
        zoomY = 1f;
        invalidate();
    }

    /** Multiplies the zoom by the given factors around (x, y); the viewport never gets wider than the data. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // The zoom point x and y are ignored here, so the viewport keeps the range minimum at its
        // left and bottom edges. MPAndroidChart zooms around the given point.
        zoomX = Math.max(1f, zoomX * scaleX);
        zoomY = Math.max(1f, zoomY * scaleY);
        invalidate();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        float[] xRange = range(xAxis, null, true, 0f);
        float[] leftRange = range(axisLeft, YAxis.AxisDependency.LEFT, false, axisLeft.getSpaceBottom());
        float[] rightRange = range(axisRight, YAxis.AxisDependency.RIGHT, false, axisRight.getSpaceBottom());
        xRange[1] = xRange[0] + (xRange[1] - xRange[0]) / zoomX;
        leftRange[1] = leftRange[0] + (leftRange[1] - leftRange[0]) / zoomY;
        rightRange[1] = rightRange[0] + (rightRange[1] - rightRange[0]) / zoomY;

        float textSize = dp(10f);
        float left = getPaddingLeft() + (axisLeft.isDrawLabelsEnabled() ? dp(40f) : dp(8f));
        float right = getWidth() - getPaddingRight() - (axisRight.isDrawLabelsEnabled() ? dp(40f) : dp(8f));
        boolean legendShown = legend.isEnabled();
        float legendHeight = legendShown ? dp(legend.getTextSize()) + dp(8f) : 0f;
        float xLabelSpace = xAxis.isDrawLabelsEnabled()
                ? (xAxis.getLabelRotationAngle() % 180f != 0f ? dp(60f) : textSize + dp(6f)) : 0f;
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = getPaddingTop() + dp(8f) + (xOnTop ? xLabelSpace : 0f);
        float bottom = getHeight() - getPaddingBottom() - dp(extraBottomOffset) - legendHeight
                - (xOnTop ? 0f : xLabelSpace) - dp(4f);
        if (right <= left || bottom <= top) return;

        paint.setTextSize(textSize);
        paint.setStrokeWidth(dp(1f));

        // value axes: lines, grid and labels
        drawValueAxis(canvas, axisLeft, leftRange, left, right, top, bottom, left, Paint.Align.RIGHT);
        drawValueAxis(canvas, axisRight, rightRange, left, right, top, bottom, right, Paint.Align.LEFT);

        // x axis
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(xAxis.getAxisLineColor());
        float xAxisY = xOnTop ? top : bottom;
        canvas.drawLine(left, xAxisY, right, xAxisY, paint);
        IAxisValueFormatter xFormatter = formatterOf(xAxis, xRange);
        for (int i = 0; i < LABEL_COUNT; i++) {
            float value = xRange[0] + (xRange[1] - xRange[0]) * i / (LABEL_COUNT - 1);
            float x = left + (right - left) * i / (LABEL_COUNT - 1);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xFormatter.getFormattedValue(value, xAxis);
                float y = xOnTop ? top - dp(4f) : bottom + dp(4f) + textSize;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                float angle = xAxis.getLabelRotationAngle();
                if (angle != 0f) {
                    canvas.save();
                    canvas.rotate(angle, x, y);
                    paint.setTextAlign(xOnTop ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    canvas.drawText(label, x, y, paint);
                    canvas.restore();
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(label, x, y, paint);
                }
            }
        }

        // limit lines of the left axis
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = toY(line.getLimit(), leftRange, top, bottom);
            if (y < top || y > bottom) continue;
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(dp(2f));
            canvas.drawLine(left, y, right, y, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setStrokeWidth(dp(1f));
            canvas.drawText(line.getLabel(), right - dp(4f), y - dp(4f), paint);
        }

        // the lines
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (LineDataSet set : data.getDataSets()) {
            float[] yRange = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? leftRange : rightRange;
            Path path = new Path();
            boolean first = true;
            for (Entry entry : set.getEntries()) {
                float x = toX(entry.getX(), xRange, left, right);
                float y = toY(entry.getY(), yRange, top, bottom);
                if (first) path.moveTo(x, y); else path.lineTo(x, y);
                first = false;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(1f));
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (Entry entry : set.getEntries()) {
                    canvas.drawCircle(toX(entry.getX(), xRange, left, right),
                            toY(entry.getY(), yRange, top, bottom), dp(4f), paint);
                }
            }
        }
        canvas.restore();

        // legend, along the bottom left
        if (legendShown) {
            List<LegendEntry> entries = legend.isLegendCustom() ? legend.getCustomEntries() : dataSetEntries();
            float legendTextSize = dp(legend.getTextSize());
            paint.setTextSize(legendTextSize);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setStyle(Paint.Style.FILL);
            float x = left;
            float baseline = getHeight() - getPaddingBottom() - dp(4f);
            for (LegendEntry entry : entries) {
                float formSize = dp(entry.formSize);
                paint.setColor(entry.formColor);
                // Every legend entry is drawn as a circle whatever its form, while MPAndroidChart
                // draws a square, line, circle or nothing according to the entry's form.
                canvas.drawCircle(x + formSize / 2f, baseline - legendTextSize / 3f, formSize / 2f, paint);
                x += formSize + dp(3f);
                if (entry.label != null && !entry.label.isEmpty()) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(entry.label, x, baseline, paint);
                    x += paint.measureText(entry.label);
                }
                x += dp(legend.getXEntrySpace());
            }
        }

        // description, lower right
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            paint.setTextSize(dp(8f));
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(4f),
                    getHeight() - getPaddingBottom() - dp(4f), paint);
        }
    }

    private List<LegendEntry> dataSetEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (LineDataSet set : data.getDataSets()) {
            entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.CIRCLE, 8f, 3f, null, set.getColor()));
        }
        return entries;
    }

    private void drawValueAxis(Canvas canvas, YAxis axis, float[] range, float left, float right,
                               float top, float bottom, float axisX, Paint.Align align) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(axis.getAxisLineColor());
        canvas.drawLine(axisX, top, axisX, bottom, paint);
        IAxisValueFormatter formatter = formatterOf(axis, range);
        for (int i = 0; i < LABEL_COUNT; i++) {
            // Labels sit at six evenly spaced values between the range's ends; for example, 0 to 1
            // gives 0, 0.2, 0.4 and so on up to 1. MPAndroidChart instead rounds the step to a
            // readable interval.
            float value = range[0] + (range[1] - range[0]) * i / (LABEL_COUNT - 1);
            float y = toY(value, range, top, bottom);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.BLACK);
                paint.setTextAlign(align);
                float x = align == Paint.Align.RIGHT ? axisX - dp(4f) : axisX + dp(4f);
                canvas.drawText(formatter.getFormattedValue(value, axis), x, y + paint.getTextSize() / 3f, paint);
            }
        }
    }

    /**
     * The range an axis shows: its set minimum and maximum, else those of its data, widened below
     * by spaceBottom percent of the range (value axes only).
     */
    private float[] range(AxisBase axis, YAxis.AxisDependency dependency, boolean isX, float spaceBottom) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            if (!isX && set.getAxisDependency() != dependency) continue;
            for (Entry entry : set.getEntries()) {
                float v = isX ? entry.getX() : entry.getY();
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (min == max) {
            min -= 1f;
            max += 1f;
        }
        // Only the bottom space widens a value axis here. MPAndroidChart's YAxis also widens the
        // range above by its top space percentage.
        if (!isX) {
            float span = max - min;
            min -= span * spaceBottom / 100f;
        }
        if (axis.isAxisMinCustom()) min = axis.getAxisMinimum();
        if (axis.isAxisMaxCustom()) max = axis.getAxisMaximum();
        if (max <= min) max = min + 1f;
        return new float[]{min, max};
    }

    private IAxisValueFormatter formatterOf(AxisBase axis, float[] range) {
        if (axis.getValueFormatter() != null) return axis.getValueFormatter();
        double step = (range[1] - range[0]) / (LABEL_COUNT - 1);
        int digits = step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step));
        return new DefaultAxisValueFormatter(digits);
    }

    private static float toX(float value, float[] range, float left, float right) {
        return left + (value - range[0]) / (range[1] - range[0]) * (right - left);
    }

    private static float toY(float value, float[] range, float top, float bottom) {
        return bottom - (value - range[0]) / (range[1] - range[0]) * (bottom - top);
    }
}
