/*
 * Loading callbacks plus the list of ZipCode entries once loaded.
 */
package com.torradex.android.views;

import com.torradex.android.data.model.ZipCode;

import java.util.List;

public interface ZipcodeView extends LoadView {

    void onZipCodeLoaded(List<ZipCode> zipcodes);
}
