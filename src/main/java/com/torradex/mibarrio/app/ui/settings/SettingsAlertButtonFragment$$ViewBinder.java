/*
 * Fills SettingsAlertButtonFragment's two Slider fields from the inflated view with optional
 * lookups, so a missing id does not throw. unbind sets both fields back to null.
 */
package com.torradex.mibarrio.app.ui.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.torradex.mibarrio.app.R;
import com.gc.materialdesign.views.Slider;

public class SettingsAlertButtonFragment$$ViewBinder<T extends SettingsAlertButtonFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findOptionalView(source, R.id.slider, null);
        target.mSlider = (Slider) finder.castView(view, R.id.slider, "field 'mSlider'");
        view = (View) finder.findOptionalView(source, R.id.sliderActivate, null);
        target.mSliderActivate = (Slider) finder.castView(view, R.id.sliderActivate, "field 'mSliderActivate'");
    }

    @Override public void unbind(T target) {
        target.mSlider = null;
        target.mSliderActivate = null;
    }
}
