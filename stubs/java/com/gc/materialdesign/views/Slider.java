// Stands in for gc MaterialDesign's Slider: a SeekBar that reports the value the user moves it to.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Like the original, only the user's moves reach the listener; setMax and setValue do not.
 */
public class Slider extends SeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        setProgress(value);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) listener.onValueChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
