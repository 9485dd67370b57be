/*
 * Records one purchase in Parse: who paid (user and business), what was bought (pack pointer), the
 * amount, a token string, and a numeric type drawn from the TYPE_ constants.
 */
package com.torradex.android.data.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName(value = "Payments")
public class Payment extends ParseObject implements Serializable {

    public static final String TYPE = "type";
    public static final String PACK = "pack";
    public static final String USER = "user";
    public static final String BUSINESS = "business";
    public static final String AMOUNT = "amount";
    public static final String TOKEN = "token";

    /**
     * These codes, 1 to 4, are boxed Integers, while getType returns whatever Number Parse holds.
     * Compare with intValue(), because Integer.valueOf(1).equals(Long.valueOf(1)) is false.
     */
    public static final Number TYPE_ANDROID = 1;
    public static final Number TYPE_IOS = 2;
    public static final Number TYPE_PRESENT_PACK = 3;
    public static final Number TYPE_WELCOME_PACK = 4;

    /**
     * getNumber returns null when amount is unset, so unboxing the result needs a null check
     * first.
     */
    public Number getAmount() {

        return getNumber(AMOUNT);
    }

    public void setAmount(Number amount) {
        put(AMOUNT, amount);
    }

    public ParseUser getUser() {
        return getParseUser(USER);
    }

    public void setUser(ParseUser user) {
        put(USER, user);
    }

    public void setBusiness(Business business) {
        put(BUSINESS, business);
    }

    public Business getBusiness() {
        return (Business) getParseObject(BUSINESS);
    }

    public Number getType() {
        return getNumber(TYPE);
    }

    public void setType(Number type) {
        put(TYPE, type);
    }

    public void setPack(PaymentPack pack) {
        put(PACK, pack);
    }

    public PaymentPack getPack() {
        return (PaymentPack) getParseObject(PACK);
    }

    public String getToken() {
        return getString(TOKEN);
    }

    public void setToken(String token) {
        put(TOKEN, token);
    }
}
