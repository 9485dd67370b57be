// Stands in for MPAndroidChart's XAxis (v2 API); the stand-in chart always puts the x labels at the bottom.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition pos) {
    }
}
