/*
 * Shows two sliders for the alert button's start and stop times. Each slider is stored as an int
 * in its own SharedPreferences file, and when a key has never been written it falls back to the
 * default from an integer resource. Both sliders share the same maximum resource. A static field
 * keeps the instance that newInstance created most recently.
 */
package com.torradex.mibarrio.app.ui.settings;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;
import com.gc.materialdesign.views.Slider;

public class SettingsAlertButtonFragment extends Fragment {
    /**
     * Set by newInstance and cleared in onDestroyView only when it still points at the fragment
     * being destroyed, so a newer instance stays in place.
     */
    private static SettingsAlertButtonFragment instance;
    private static final String TAG = SettingsAlertButtonFragment.class.getSimpleName();

    @Nullable
    @Bind(R.id.slider)
    Slider mSlider;

    @Nullable
    @Bind(R.id.sliderActivate)
    Slider mSliderActivate;

    private SharedPreferences sharedPref, sharedPrefActivate;
    /**
     * Shared by both listeners, so it holds whichever slider's editor was used last.
     */
    private SharedPreferences.Editor editor;

    public static SettingsAlertButtonFragment newInstance(){
        instance = new SettingsAlertButtonFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind needs the inflated view, and initSliders needs the bound sliders, so
        // these three steps must keep this order.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_settings_alert_button, container, false);
        ButterKnife.bind(this, view);

        initSliders();

        return view;
    }

    private void initSliders() {

        mSliderActivate.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                LogD.d(TAG, "Value: " + value);
                // Each change gets a new editor and an asynchronous apply, so every value is
                // written without waiting for the fragment to close.
                editor = sharedPrefActivate.edit();
                editor.putInt("value_alert_button_time_start", value);
                editor.apply();
            }
        });
        mSliderActivate.setMax(getResources().getInteger(R.integer.value_time_unlock_sos_btn_max_value));
        // The start time uses its own preferences file, apart from the stop time's, even though
        // each file holds only one key.
        sharedPrefActivate = getActivity().getSharedPreferences("preferences_alert_button_activate", Context.MODE_PRIVATE);
        // If the start key is missing, the slider opens at the resource default instead of zero.
        int defaultValueActivate = sharedPrefActivate.getInt("value_alert_button_time_start", getResources().getInteger(R.integer.value_time_unlock_sos_btn_default_value));
        LogD.d(TAG, "defaultValue: "+defaultValueActivate);
        mSliderActivate.setValue(defaultValueActivate);

        mSlider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                LogD.d(TAG, "Value: "+value);
                editor = sharedPref.edit();
                editor.putInt("value_alert_button_time_stop", value);
                editor.apply();
            }
        });
        mSlider.setMax(getResources().getInteger(R.integer.value_time_unlock_sos_btn_max_value));
        // The stop time reads and writes "value_alert_button_time_stop" in
        // "preferences_alert_button".
        sharedPref = getActivity().getSharedPreferences("preferences_alert_button", Context.MODE_PRIVATE);
        int defaultValue = sharedPref.getInt("value_alert_button_time_stop", getResources().getInteger(R.integer.value_time_unlock_sos_btn_default_value));
        LogD.d(TAG, "defaultValue: "+defaultValue);
        mSlider.setValue(defaultValue);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Commits the last used editor synchronously, unless no slider has been moved and it is
        // still null. Values already applied stay as they are.
        if(editor != null)
            editor.commit();
        sharedPref = null;
        if (instance == this) instance = null;
        sharedPrefActivate = null;
    }
}
