// Stands in for MPAndroidChart's AxisBase (v2 API): an axis line; the stand-in chart draws no grid lines.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {

    private boolean drawAxisLine = true;
    private int axisLineColor = Color.GRAY;

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
