/*
 * Looks up entries of a comma-separated country list loaded from the app's string array resource,
 * where field 0 of each entry is a dialing code and field 1 a country code, and matches them
 * against the SIM card's country ISO or against a code the caller passes. One shared instance
 * caches the array in countriesFullData the first time a method that takes a Context needs it. The
 * methods that only split an entry string the caller hands them work without that cache. Lookups
 * return the first matching entry, and a miss yields "" or null depending on the method.
 */
package com.torradex.mibarrio.app.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.torradex.android.data.model.ZipCode;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.R;

public class CountryUtils {
    private static final String TAG = CountryUtils.class.getSimpleName();
    /**
     * Created lazily by getInstance with no locking, so the first call creates the single instance
     * that every caller shares.
     */
    private static CountryUtils INSTANCE;
    /**
     * Stays null until initCountries runs with a non-null Context; after that it is reused for the
     * life of the instance and never reloaded.
     */
    private String countriesFullData[];

    public static CountryUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CountryUtils();
        }
        return INSTANCE;
    }

    public String getCountryZipCode(Context mContext) {
        String CountryZipCode = "";
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Upper-casing here does not affect the match below, which lower-cases both sides; an
        // entry "34,ES" matches SIM ISO "es" and yields "34".
        String CountryID = manager.getSimCountryIso().toUpperCase();
        LogD.i(TAG, "CountryID: " + CountryID);
        if (countriesFullData == null) {
            initCountries(mContext);
        }
        // Every entry must contain a comma, since field 1 is read without a length check.
        for (int index = 0; index < countriesFullData.length; index++) {
            String[] parts = countriesFullData[index].split(",");
            if (parts[1].trim().toLowerCase().equals(CountryID.trim().toLowerCase())) {
                CountryZipCode = parts[0];
                break;
            }

        }
        LogD.i(TAG, "CountryZipCode: " + CountryZipCode);

        // Stays "" when no entry's second field matches the SIM country.
        return CountryZipCode;
    }

    /**
     * Returns null for null input, otherwise field 1 of the entry, so "34,ES" gives "ES"; a string
     * with no comma gives "".
     */
    public String getCountryFromCountryCodeAndCountryName(String countryZipCodeFull) {
        String countryName = null;
        if (countryZipCodeFull != null) {
            countryName = "";
            String[] countryZipCodeFulls = countryZipCodeFull.split(",");

            for (int i = 0; i < countryZipCodeFulls.length; i++) {
                if (i == 1) {
                    countryName = countryZipCodeFulls[i];
                }

            }
        }
        return countryName;
    }

    /**
     * Takes field 0 and prefixes "+", so "34,ES" gives "+34" and a string without a comma is
     * prefixed whole; the argument must not be null, since it is split without a check.
     */
    public String getCountryCodeNumber(String countryZipCodeFull) {
        String countryAreaCodeNumber = "";
        String[] countryZipCodeFulls = countryZipCodeFull.split(",");
        for (int i = 0; i < countryZipCodeFulls.length; i++) {
            if (i == 0) {
                countryAreaCodeNumber = countryZipCodeFulls[i];
            }

        }
        return ("+" + countryAreaCodeNumber);
    }

    /**
     * Same SIM lookup as getCountryZipCode, but returns the whole matching entry such as "34,ES",
     * ready for the parsing methods here; a null Context gives null.
     */
    public String getCountryFull(Context mContext) {
        if (mContext != null) {
            String countryFullName = "";
            TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String CountryID = manager.getSimCountryIso().toUpperCase();
            LogD.i(TAG, "CountryID: " + CountryID);
            if (countriesFullData == null) {
                initCountries(mContext);
            }
            for (int index = 0; index < countriesFullData.length; index++) {
                String[] parts = countriesFullData[index].split(",");
                if (parts[1].trim().toLowerCase().equals(CountryID.trim().toLowerCase())) {
                    countryFullName = countriesFullData[index];
                    break;
                }

            }
            LogD.i(TAG, "countryFullName: " + countryFullName);
            return countryFullName;
        } else
            return null;
    }

    private void initCountries(Context mContext) {
        if (mContext != null) {
            countriesFullData = mContext.getResources().getStringArray(R.array.CountryCodes);
        }
    }

    /**
     * Fills the ZipCode with field 0 as number and field 1 as name; fields missing from a short
     * string are left unset, and any fields after the second are ignored.
     */
    public ZipCode getCountryCode(String countryZipCodeFull) {
        ZipCode zipCode = new ZipCode();
        String[] countryZipCodeFulls = countryZipCodeFull.split(",");
        for (int i = 0; i < countryZipCodeFulls.length; i++) {
            if (i == 0) {
                zipCode.setCountryCodeNumber(countryZipCodeFulls[i]);
            }
            if (i == 1) {
                zipCode.setCountryCodeName(countryZipCodeFulls[i]);
            }
        }
        return zipCode;
    }

    /**
     * Reverse lookup from dialing code to country code: "+34" loses its plus, matches field 0
     * ignoring case, and yields field 1 of the first such entry; null when the code is null,
     * nothing matches or the list is not loaded.
     */
    public String getCountryCodeName(Context context, String countryCode) {
        String countryCodeName = null;

        if (countryCode != null) {
            if (countriesFullData == null) {
                initCountries(context);
            }
            String code = countryCode.replace("+", "");
            // Guards the case where initCountries got a null Context and left the list unloaded.
            if (countriesFullData != null) {
                for (int index = 0; index < countriesFullData.length; index++) {
                    String[] parts = countriesFullData[index].split(",");
                    if (parts[0].trim().equalsIgnoreCase(code)) {
                        return parts[1];
                    }

                }
            }
        }
        return countryCodeName;
    }

    /**
     * Matches field 1 against countryCode ignoring case (only the entry side is trimmed) and
     * returns the dialing code with "+", so "ES" gives "+34"; null on null input or no match.
     */
    public String getCountryCode(Context context, String countryCode) {
        String countryCodeNumber = null;

        if (countryCode != null) {
            if (countriesFullData == null) {
                initCountries(context);
            }

            for (int index = 0; countriesFullData != null && index < countriesFullData.length; index++) {
                String[] parts = countriesFullData[index].split(",");
                if (parts[1].trim().equalsIgnoreCase(countryCode)) {
                    return "+" + parts[0];
                }

            }

        }
        return countryCodeNumber;
    }

}
