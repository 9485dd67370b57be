// Stands in for MPAndroidChart's YAxis (v2 API): value range, headroom and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/**
 * Without a set maximum the axis top is the highest value plus spaceTop percent; without a set
 * minimum the bottom is 0.
 */
public class YAxis extends AxisBase {

    private YAxisValueFormatter valueFormatter = new DefaultYAxisValueFormatter(1);
    private float spaceTop = 10f;
    private Float axisMaxValue;
    private float axisMinValue;

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        this.valueFormatter = f;
    }

    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        this.axisMinValue = min;
    }

    public float getAxisMinimum() {
        return axisMinValue;
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaxValue != null ? axisMaxValue : dataMax * (1f + spaceTop / 100f);
    }
}
