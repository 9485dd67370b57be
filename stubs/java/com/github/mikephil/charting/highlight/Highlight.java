// Stands in for MPAndroidChart's Highlight (v2 API); the stand-in chart selects no values, so it is only a type.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
