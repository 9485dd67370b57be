/*
 * Callbacks for a created promotion as a PromotionEvent and for ParseException failures, on top of
 * AtomicView's loading pair.
 */
package com.torradex.android.views;

import com.torradex.android.events.PromotionEvent;
import com.parse.ParseException;

public interface PromotionView extends AtomicView {
    void onPromotionCreated(PromotionEvent promotionEvent);

    void onException(ParseException e);
}
