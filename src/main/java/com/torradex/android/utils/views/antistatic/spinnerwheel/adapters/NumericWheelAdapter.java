package com.torradex.android.utils.views.antistatic.spinnerwheel.adapters;

import android.content.Context;

/**
 * Wheel adapter over the whole numbers from minValue to maxValue inclusive, each shown with the
 * String.format pattern given, e.g. "%02d".
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<String> {

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, labels(minValue, maxValue, format));
    }

    private static String[] labels(int minValue, int maxValue, String format) {
        String[] labels = new String[Math.max(0, maxValue - minValue + 1)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.format(format, minValue + i);
        }
        return labels;
    }
}
