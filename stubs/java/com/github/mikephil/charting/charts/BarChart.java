// Stands in for MPAndroidChart's BarChart (v2 API): a plain view that keeps its data and draws grouped bars.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws the bars, the x labels and the left axis with its lowest and highest labels. Gestures,
 * selection, animation, description, legend, grid, border, shadow and the right axis are accepted
 * and not drawn.
 */
public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Both durations are ignored and the chart is redrawn once, unlike the library, which grows
     * the bars over the given times.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
    }

    public void setDescription(String desc) {
    }

    public void setDescriptionColor(int color) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setBorderColor(int color) {
    }

    public void setDrawBarShadow(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data or series the chart stays blank, where the library draws its no-data text.
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float dataMax = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                dataMax = Math.max(dataMax, e.getVal());
            }
        }
        float min = axisLeft.getAxisMinimum();
        float max = axisLeft.getAxisMaximum(dataMax);
        if (max <= min) {
            max = min + 1f;
        }

        float density = getResources().getDisplayMetrics().density;
        float pad = 4f * density;
        String minLabel = axisLeft.getValueFormatter().getFormattedValue(min, axisLeft);
        String maxLabel = axisLeft.getValueFormatter().getFormattedValue(max, axisLeft);
        setText(axisLeft, density);
        float left = getPaddingLeft() + pad;
        if (axisLeft.isEnabled()) {
            left += Math.max(paint.measureText(minLabel), paint.measureText(maxLabel)) + pad;
        }
        setText(xAxis, density);
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad
                - (xAxis.isEnabled() ? paint.getTextSize() + pad : 0f);
        if (right <= left || bottom <= top) {
            return;
        }

        int groups = data.getXVals().size();
        int sets = data.getDataSets().size();
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                groups = Math.max(groups, e.getXIndex() + 1);
            }
        }
        float groupSpace = data.getGroupSpace();
        float barWidth = (right - left) / (groups * (sets + groupSpace));
        float groupWidth = barWidth * (sets + groupSpace);

        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < sets; j++) {
            BarDataSet set = data.getDataSets().get(j);
            paint.setColor(set.getColor());
            for (BarEntry e : set.getYVals()) {
                float x = left + e.getXIndex() * groupWidth + (groupSpace / 2f + j) * barWidth;
                float value = Math.min(Math.max(e.getVal(), min), max);
                float y = bottom - (value - min) / (max - min) * (bottom - top);
                canvas.drawRect(x, y, x + barWidth, bottom, paint);
            }
        }

        if (xAxis.isEnabled()) {
            setText(xAxis, density);
            paint.setTextAlign(Paint.Align.CENTER);
            // Every x label is drawn centred under its group, however narrow the groups get, where
            // the library skips labels that would overlap.
            for (int i = 0; i < data.getXVals().size(); i++) {
                canvas.drawText(data.getXVals().get(i), left + (i + 0.5f) * groupWidth,
                        bottom + pad + paint.getTextSize(), paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                canvas.drawLine(left, bottom, right, bottom, paint);
            }
        }
        if (axisLeft.isEnabled()) {
            setText(axisLeft, density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(maxLabel, left - pad, top + paint.getTextSize(), paint);
            canvas.drawText(minLabel, left - pad, bottom, paint);
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(axisLeft.getAxisLineColor());
                canvas.drawLine(left, top, left, bottom, paint);
            }
        }
    }

    private void setText(ComponentBase c, float density) {
        paint.setTypeface(c.getTypeface());
        paint.setTextSize(c.getTextSize() * density);
        paint.setColor(c.getTextColor());
    }
}
