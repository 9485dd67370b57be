// Stands in for MPAndroidChart's Legend (v2 API); the stand-in chart draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendPosition {
        RIGHT_OF_CHART
    }

    public void setPosition(LegendPosition pos) {
    }

    public void setYEntrySpace(float space) {
    }
}
