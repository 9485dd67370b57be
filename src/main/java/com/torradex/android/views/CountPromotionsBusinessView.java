/*
 * One callback carries both the promotion count and any ParseException.
 */
package com.torradex.android.views;

import com.parse.ParseException;

public interface CountPromotionsBusinessView {

    void onPromotionsCountLoaded(int count, ParseException e);
}
