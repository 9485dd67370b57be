/*
 * Callback interface reporting which item index of a wheel was clicked.
 */
package com.torradex.android.utils.views.antistatic.spinnerwheel;

public interface OnWheelClickedListener {

    void onItemClicked(AbstractWheel wheel, int itemIndex);
}
