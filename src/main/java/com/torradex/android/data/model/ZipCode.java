/*
 * Models a Parse Zip_codes row and mirrors some of its values in plain Java fields. Each value
 * constructor copies its arguments into the fields, then writes the code and country code columns
 * with put. The variants that take a ZipCodeRest or a ZipcodeCountry also fill locality, city and
 * province from that source. postalCode, countryCodeNumber and countryCodeName exist only in
 * memory, while countryPhoneCode is kept both in a field and in a column.
 */
package com.torradex.android.data.model;

import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.data.rest.ZipCodeRest;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

@ParseClassName("Zip_codes")
public class ZipCode extends ParseObject implements Serializable {

    public static final String CODE = "code";
    /**
     * Private, unlike the other keys, so only setCountryPhoneCode and getCountryPhoneCode touch
     * this column.
     */
    private static final String COUNTRY_PHONE_CODE = "country_phone_code";
    public static final String COUNTRY_CODE = "country_code";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String LOCALITY = "locality";
    private String postalCode;
    private String countryCodeNumber;
    private String countryPhoneCode;
    private String countryCodeName;

    /**
     * Needed so the Parse SDK can build instances from stored rows; those instances have all plain
     * fields null.
     */
    public ZipCode() {

    }

    public ZipCode(String postalCode,String countryCodeNumber,String countryCodeName) {
        this.postalCode = postalCode;
        this.countryCodeNumber = countryCodeNumber;
        this.countryCodeName = countryCodeName;

        setCode(postalCode);
        setCountryCode(countryCodeNumber);

    }

    /**
     * Locality maps straight across, but the REST province value goes into the city column and the
     * REST community into the province column. Nothing here is null-checked.
     */
    public ZipCode(String postalCode, String countryCodeNumber, String countryCodeName, ZipCodeRest zipcodeRest) {
        this.postalCode = postalCode;
        this.countryCodeNumber = countryCodeNumber;
        this.countryCodeName = countryCodeName;

        setCode(postalCode);
        setCountryCode(countryCodeNumber);
        setLocality(zipcodeRest.getLocality());
        setCity(zipcodeRest.getProvince());
        setProvince(zipcodeRest.getCommunity());

    }

    /**
     * Each place field is written only when non-null, so a missing value leaves its column unset.
     * The sub-locality becomes the city and the community becomes the province.
     */
    public ZipCode(String postalCode, String countryCodeNumber, String countryCodeName, ZipcodeCountry zipcodeCountry) {
        this.postalCode = postalCode;
        this.countryCodeNumber = countryCodeNumber;
        this.countryCodeName = countryCodeName;

        setCode(postalCode);
        setCountryCode(countryCodeNumber);
        if(zipcodeCountry.getLocality() != null) {
            setLocality(zipcodeCountry.getLocality());
        }
        if(zipcodeCountry.getSubLocality() != null) {
            setCity(zipcodeCountry.getSubLocality());
        }
        if(zipcodeCountry.getCommunity() != null) {
            setProvince(zipcodeCountry.getCommunity());
        }

    }

    /**
     * Here the plain country fields come from the REST object rather than the arguments, and each
     * column is written only when its source value is non-null.
     */
    public ZipCode(String code, String countryCodeNumber, ZipCodeRest zipcodeRest) {
        this.postalCode = code;
        this.countryCodeNumber = zipcodeRest.getCountryCode();
        this.countryCodeName = zipcodeRest.getCountry();

        // This refers to the parameter, which shadows the field assigned above. The phone code
        // therefore comes from the caller, while the country_code column takes
        // zipcodeRest.getCountryCode().
        if (countryCodeNumber != null) {
            setCountryPhoneCode(countryCodeNumber);
        }

        if (code != null) {
            setCode(code);
        }

        if (zipcodeRest.getCountryCode() != null) {
            setCountryCode(zipcodeRest.getCountryCode());
        }

        if (zipcodeRest.getLocality() != null) {
            setLocality(zipcodeRest.getLocality());
        }

        // City is filled from the locality as well, so both columns hold the same value after this
        // constructor.
        if (zipcodeRest.getLocality() != null) {
            setCity(zipcodeRest.getLocality());
        }

        if (zipcodeRest.getCommunity() != null) {
            setProvince(zipcodeRest.getCommunity());
        }

    }

    public void setProvince(String province) {
        put(PROVINCE, province);

    }

    public void setCity(String city) {
        put(CITY, city);

    }

    public void setLocality(String locality) {
        put(LOCALITY, locality);
    }

    public String getLocality(){
        return getString(LOCALITY);
    }

    public String getCity(){
        return getString(CITY);
    }

    public String getProvince(){
        return getString(PROVINCE);
    }

    public String getCode() {

        return getString(CODE);
    }

    public void setCode(String code) {

        put(CODE, code);

    }

    public String getCountryCode() {

        return getString(COUNTRY_CODE);

    }

    public void setCountryCode(String countryCode) {
        put(COUNTRY_CODE, countryCode);
    }

    /**
     * Returns the in-memory field, which is null on an object loaded from Parse. getCode reads the
     * stored column instead.
     */
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCodeNumber() {
        return countryCodeNumber;
    }

    public void setCountryCodeNumber(String countryCodeNumber) {
        this.countryCodeNumber = countryCodeNumber;
    }

    public String getCountryCodeName() {
        return countryCodeName;
    }

    public void setCountryCodeName(String countryCodeName) {
        this.countryCodeName = countryCodeName;
    }

    /**
     * Sets the field and the column together, so getCountryPhoneCode, which reads the column, sees
     * the value at once.
     */
    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
        put(COUNTRY_PHONE_CODE, countryPhoneCode);

    }

    public String getCountryPhoneCode() {
        return getString(COUNTRY_PHONE_CODE);
    }
}
