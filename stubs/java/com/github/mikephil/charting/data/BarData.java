// Stands in for MPAndroidChart's BarData (v2 API): x labels and the bar series drawn in groups.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import java.util.List;

/**
 * Value labels are not drawn by the stand-in chart, so their typeface, colour and switch are
 * accepted and ignored.
 */
public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;
    private float groupSpace = 0.8f;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    /** Space left between groups, as a fraction of one bar's width. */
    public float getGroupSpace() {
        return groupSpace;
    }

    public void setGroupSpace(float groupSpace) {
        this.groupSpace = groupSpace;
    }

    public void setValueTypeface(Typeface tf) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextColor(int color) {
    }
}
