/*
 * Collects x labels and three series of bar entries (saved, shared and viewed) and builds them
 * into one grouped MPAndroidChart BarData. Callers add labels and entries through the add methods
 * and then call prepareBars. Until then getData returns null, unless setData was called. maxValue
 * is only stored for callers and plays no part in building the bars.
 */
package com.torradex.mibarrio.app.data.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.torradex.mibarrio.app.R;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;

public class StatisticsData {

    ArrayList<String> xVals = new ArrayList<>();
    ArrayList<BarEntry> yValsSave = new ArrayList<>();
    ArrayList<BarEntry> yValsShare = new ArrayList<>();
    ArrayList<BarEntry> yValsViewed = new ArrayList<>();
    int maxValue;

    /**
     * Supplies the localized series labels and the value text color used in prepareBars.
     */
    private final Context context;

    private BarData data;

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public StatisticsData(Context context) {
        this.context = context;
    }

    public ArrayList<String> getxVals() {
        return xVals;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public ArrayList<BarEntry> getyValsSave() {
        return yValsSave;
    }

    public void setyValsSave(ArrayList<BarEntry> yValsSave) {
        this.yValsSave = yValsSave;
    }

    public ArrayList<BarEntry> getyValsShare() {
        return yValsShare;
    }

    public void setyValsShare(ArrayList<BarEntry> yValsShare) {
        this.yValsShare = yValsShare;
    }

    public ArrayList<BarEntry> getyValsViewed() {
        return yValsViewed;
    }

    public void setyValsViewed(ArrayList<BarEntry> yValsViewed) {
        this.yValsViewed = yValsViewed;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void addXVal(String xValue) {
        if(xVals == null) {
            xVals = new ArrayList<>();
        }
        this.xVals.add(xValue);
    }

    /**
     * Entries are kept in the order they are added. With the BarData(xVals, dataSets) form used
     * below, each BarEntry carries the index of the x label it belongs to. For example, the saved
     * count for the third label goes in with index 2.
     */
    public void addYValsSave(BarEntry yValue) {
        this.yValsSave.add(yValue);
    }

    public void addYValsShare(BarEntry yValue) {
        this.yValsShare.add(yValue);
    }

    public void addYValsViewed(BarEntry yValue) {
        this.yValsViewed.add(yValue);
    }

    public void prepareBars(Typeface tf) {

        // The order in which the sets are added below fixes the order of the bars inside each
        // group: saved, then shared, then viewed.
        BarDataSet set1 = new BarDataSet(yValsSave, context.getResources().getString(R.string.saved));
        set1.setColor(Color.rgb(244, 67, 54));

        BarDataSet set2 = new BarDataSet(yValsShare, context.getResources().getString(R.string.shared));
        set2.setColor(Color.rgb(158, 158, 158));

        BarDataSet set3 = new BarDataSet(yValsViewed, context.getResources().getString(R.string.viewed));
        set3.setColor(Color.WHITE);

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);

        data = new BarData(xVals, dataSets);
        if (tf != null) data.setValueTypeface(tf);

        // Values are not drawn on the bars, so the typeface and text color set here only show if
        // value drawing is turned back on.
        data.setDrawValues(false);
        data.setValueTextColor(context.getResources().getColor(R.color.white));

        float groupSpace = 0.2f;
        data.setGroupSpace(groupSpace);
    }
}
