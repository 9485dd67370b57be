package com.torradex.android.data.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * A pack of credits that a business can buy, listed on the credits screen. Maps to the Parse
 * class "Payment_packs".
 */
@ParseClassName("Payment_packs")
public class PaymentPack extends ParseObject implements Serializable {
    public static final String NAME = "name";
    public static final String CREDITS = "credits";

    public String getName() {
        return getString(NAME);
    }

    /**
     * Returns null when credits was never set.
     */
    public Number getCredits() {
        return getNumber(CREDITS);
    }
}
