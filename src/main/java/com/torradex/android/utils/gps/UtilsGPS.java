/*
 * Location helpers: builds Criteria presets for choosing a location provider, reverse-geocodes
 * coordinates with Geocoder into postal code, country and locality, formats a stored ZipCode as
 * display text, and derives the user's country from telephony data. Each geocoding method asks for
 * at most one address and swallows IOException, returning null or an empty string when nothing is
 * found. getUserCountry prefers the SIM's country over the network's.
 */
package com.torradex.android.utils.gps;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.interactors.ZipcodeInteractor;
import com.torradex.android.utils.logging.LogD;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class UtilsGPS {
    private final static String TAG = UtilsGPS.class.getSimpleName();
    /**
     * All four presets skip altitude and bearing, allow cost and ask for low power; they differ
     * only in accuracy.
     */
    public static Criteria getCriteriaLow() {
        LogD.d(TAG, "CRITERIA LOW");
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    public static Criteria getCriteriaHigh() {
        LogD.d(TAG, "CRITERIA HIGH");
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    public static Criteria getCriteriaMedium() {
        LogD.d(TAG, "CRITERIA MEDIUM");
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * Requests ACCURACY_LOW, giving the same settings as getCriteriaLow; only the log text
     * differs.
     */
    public static Criteria getCriteriaFine() {
        LogD.d(TAG, "CRITERIA FINE - LOW");
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }


    /**
     * Returns null when the lookup fails, finds no address, or the address has none of the four
     * fields. The result object is created on the first non-null field, so present fields are set
     * and absent ones stay unset.
     */
    public static ZipcodeCountry getZipcodeAndCountry(Context mContext, double lat, double lng){
        Geocoder gcd = new Geocoder(mContext);
        List<Address> addresses;
        ZipcodeCountry zipcodeCountry = null;
        try {
            // This is a blocking reverse lookup. Geocoder rejects a latitude outside -90..90 or a
            // longitude outside -180..180 with IllegalArgumentException, which is not caught here.
            addresses = gcd.getFromLocation(lat, lng, 1);

            for (Address location : addresses){
                if (location.getPostalCode() != null){
                    if (zipcodeCountry == null){
                        zipcodeCountry = new ZipcodeCountry();
                    }
                    zipcodeCountry.setZipcode(location.getPostalCode());
                }

                if (location.getCountryCode() != null){
                    if (zipcodeCountry == null){
                        zipcodeCountry = new ZipcodeCountry();
                    }
                    zipcodeCountry.setCountryCode(location.getCountryCode());
                }

                if (location.getLocality() != null){
                    if (zipcodeCountry == null){
                        zipcodeCountry = new ZipcodeCountry();
                    }
                    zipcodeCountry.setLocality(location.getLocality());
                }

                if (location.getSubLocality() != null){
                    if (zipcodeCountry == null){
                        zipcodeCountry = new ZipcodeCountry();
                    }
                    zipcodeCountry.setSubLocality(location.getSubLocality());
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return zipcodeCountry;
    }

    public static String getZipcode(Context context, double lat, double lng){
        // Stays empty when the lookup fails or the address has no postal code.
        String zipcode = "";
        Geocoder gcd = new Geocoder(context);
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(lat, lng, 1);
            for (Address location : addresses){
                if (location.getPostalCode() != null){
                    zipcode = location.getPostalCode();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return zipcode;
    }

    public static String getCountryCode(Context context, double lat, double lng){
        // Follows the same pattern as getZipcode, for the address's country code.
        String countryCode = "";
        Geocoder gcd = new Geocoder(context);
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(lat, lng, 1);
            for (Address location : addresses){
                if (location.getCountryCode() != null){
                    countryCode = location.getCountryCode();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return countryCode;
    }

    public static String getZipcodeLocalityAndCountry(UserinfoParseProxyObject userData){

        return "";
    }

    /**
     * With a main zip code, the subtitle is set here at once; otherwise the user's zip code list
     * goes to ZipcodeInteractor with the callback, and this method leaves the text untouched.
     */
    public static void setSubtitleFirstProfile(Context mContext, final Userinfo userData, final TextView mTextSubtitle1, ZipcodeInteractor.ZipcodeCallback callback) {
        if (userData.getMainZipcode() != null){
            mTextSubtitle1.setText(getZipcodeText(userData.getMainZipcode()));
        }else{
            ZipcodeInteractor.loadZipcodes(userData.getZipCodes(), callback);
        }
    }

    /**
     * Joins code and city with a space, then appends the province only when locality and province
     * are both present and differ. For example, code C, city T, locality L and province P give "C
     * T P", but locality P gives "C T". A null code or city is concatenated as the text null.
     */
    public static String getZipcodeText(ZipCode mainZipCode) {
        String zipcode = mainZipCode.getCode() + " " + mainZipCode.getCity();
        if (mainZipCode.getLocality() != null && mainZipCode.getProvince() != null && !mainZipCode.getLocality().equals(mainZipCode.getProvince())) {
            zipcode = zipcode + " " + mainZipCode.getProvince();
        }
        return zipcode;
    }

    /**
     * Returns a lowercase two-letter country code, or null when neither source gives one or any
     * exception is thrown.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                // Lowercased with Locale.US so the result doesn't depend on the casing rules of
                // the device's language.
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA device
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        return null;
    }
}
