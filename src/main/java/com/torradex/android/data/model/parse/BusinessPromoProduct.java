package com.torradex.android.data.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * Maps to the Parse class "Business_promo_product": a product offered in a promotion and kept in
 * the promotion's "products" relation. The price reads as 0 when absent.
 */
@ParseClassName("Business_promo_product")
public class BusinessPromoProduct extends ParseObject implements Serializable {
    public final static String NAME = "name";
    public final static String PRICE = "price";
    public final static String CURRENCY = "currency";
    public final static String PICTURE = "picture";

    public String getName() {
        return getString(NAME);
    }

    public void setName(String name) {
        put(NAME, name);
    }

    public double getPrice() {
        return getDouble(PRICE);
    }

    public void setPrice(double price) {
        put(PRICE, price);
    }

    public String getCurrency() {
        return getString(CURRENCY);
    }

    public void setCurrency(String currency) {
        put(CURRENCY, currency);
    }

    public ParseFile getPicture() {
        return getParseFile(PICTURE);
    }

    public void setPicture(ParseFile picture) {
        put(PICTURE, picture);
    }

    /**
     * pictureData and path are local-only state for a picture not uploaded yet, not stored in
     * Parse.
     */
    public byte[] getPictureData() {
        return pictureData;
    }

    public void setPictureData(byte[] pictureData) {
        this.pictureData = pictureData;
    }

    public void setPath(String path) {
        this.path = path;
    }

    private byte[] pictureData;
    private String path;
}
