/*
 * Static helpers that turn Parse SDK results into values the app uses: success flags from callback
 * exceptions, objects found by id, localized error messages, image URL lists and gallery
 * parcelables built from cached products. No state is kept between calls.
 */
package com.torradex.android.utils;

import android.content.Context;

import com.torradex.android.R;
import com.torradex.android.data.model.entities.GalleryItemParcelable;
import com.torradex.android.data.model.parse.BusinessPromoProduct;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ParseUtils {

    // region Constants

    private static final String TAG = ParseUtils.class.getSimpleName();
    // endregion Constants

    // region PUBLIC Methods

    public static boolean getResultParseCallback(ParseException e) {
        // A null exception means the Parse callback succeeded; otherwise the stack trace is
        // printed and false is returned.
        boolean result = true;
        if (e != null) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A linear search that returns the first object whose id matches, or null if none does.
     * objectId must be non-null because equals is called on it.
     */
    public static ParseObject getParseObjectById(String objectId, List<? extends ParseObject> list) {
        ParseObject object = null;
        for (int i = 0; i < list.size(); i++) {
            if (objectId.equals(list.get(i).getObjectId())) {
                object = list.get(i);
                break;
            }
        }
        return object;
    }

    // endregion PUBLIC Methods

    // region ERROR Methods

    /**
     * Obtiene un mensaje de error propio de nuestra aplicación según el error ocurrido
     *
     * @param e Exception a analizar
     * @return Mensaje de error
     */
    public static String getMessageParseException(final Context context, final ParseException e) {

        // Codes not handled below keep the SDK's own message.
        String content = e.getMessage();

        switch (e.getCode()) {
            case ParseException.CONNECTION_FAILED:
                content = context.getString(R.string.error_connection_failed);
                break;

            case ParseException.EMAIL_NOT_FOUND:
                content = context.getString(R.string.error_email_not_found);
                break;
            case ParseException.INVALID_EMAIL_ADDRESS:
                content = context.getString(R.string.error_invalid_email);
                break;

        }

        return content;
    }

    // endregion ERROR Methods


    public static ArrayList<String> getImageUrls(JSONArray imagesArray ) {
        // Never returns null: a null array gives an empty list. An entry that is not an object, or
        // has no "url" key, raises a JSONException and is skipped.
        ArrayList<String> urls=new ArrayList<>();
        if(imagesArray!=null) {
            for (int j = 0; j < imagesArray.length(); j++) {
                try {

                    String url = (String) imagesArray.getJSONObject(j).get("url");
                    urls.add(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return urls;
    }

    public static ArrayList<GalleryItemParcelable> getProductsParcelables(List<BusinessPromoProduct> productsCached) {
        // Unlike getImageUrls, a null input gives null rather than an empty list.
        ArrayList<GalleryItemParcelable> results=null;
        if(productsCached!=null){
            results=new ArrayList<>();
            for (int i=0;i<productsCached.size();i++){
                // The displayed price text is the price and the currency joined by a single space.
                GalleryItemParcelable product=new GalleryItemParcelable(productsCached.get(i).getObjectId(),productsCached.get(i).getName(), productsCached.get(i).getPrice() + " " +productsCached.get(i).getCurrency());
                // The picture is optional; the URL is set only when a picture exists.
                if(productsCached.get(i).getPicture()!=null){
                    product.setUrlPicture(productsCached.get(i).getPicture().getUrl());
                }
                results.add(product);

            }
        }
        return results;
    }
}
