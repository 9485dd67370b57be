/*
 * Maps a Parse Userinfo row to typed accessors: each getter or setter reads or writes one named
 * column through ParseObject get and put. The record links to its ParseUser, a main ZipCode row
 * and a geo point, and stores an integer state from the STATE_ constants. The pass and customName
 * fields live only on this Java object, because they are never written with put.
 */
package com.torradex.android.data.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONArray;

/**
 * The annotation binds this subclass to the Parse class Userinfo, so rows of that class are
 * materialised as Userinfo instances.
 */
@ParseClassName("Userinfo")
public class Userinfo extends ParseObject implements Serializable {

    public static final String USER_POINTER = "user";
    public static final String USER_NAME = "name";
    public static final String USER_SURNAME = "surname";
    public static final String USER_NAME_SURNAME = "name_surname";
    public static final String USER_BIRTH_DATE = "birth_date";
    public static final String USER_EMAIL = "email";
    public static final String USER_PASSWORD = "password";
    public static final String USER_PHONE = "phone";
    public static final String USER_PHONE_ = "phone_";
    public static final String USER_GENDER = "gender";
    public static final String USER_PHOTO_THUMB = "profile_picture_thumb";
    public static final String PROFILE_PICTURE = "profile_picture";
    public static final String USER_USERNAME = "username";
    public static final String USER_HEADER_PROFILE = "user_header";
    public static final String USER_COUNTRY_CODE = "country_code";
    public static final String TYPE = "type";
    public static final String USER_MAIN_ZIP_CODE = "main_zipcode";
    public static final String STATE = "state";
    public static final String DEVICE_TYPE = "device_type";
    public static final String USER_ZIP_CODES = "zip_codes";
    public static final String USER_ZIPCODES_RELATION = "ZipCodes";
    public static final String LOCATION = "location";
    /**
     * These are the values written to the state column by setState. A row with no state reads back
     * as 0, which is STATE_DISABLED, because ParseObject.getInt falls back to 0.
     */
    public static final int STATE_DISABLED = 0;
    public static final int STATE_INACTIVE = 1;
    public static final int STATE_ACTIVE = 2;
    public static final int STATE_LOCKED = 3;
    public static final int STATE_DELETED = 4;
    /**
     * Parse subclasses need a public no-argument constructor so the SDK can instantiate them when
     * it decodes results.
     */
    public Userinfo() {
    }

    /**
     * Returns null when the zip_codes column is unset or does not hold a JSON array.
     */
    public JSONArray getZipCodes() {
        return getJSONArray(USER_ZIP_CODES);
    }

    public void setZipCodes(JSONArray zipCodes) {
        put(USER_ZIP_CODES, zipCodes);
    }

    public String getCountryPhoneCode() {
        return getString(USER_COUNTRY_CODE);
    }

    public void setCountryPhoneCode(String code) {
        put(USER_COUNTRY_CODE, code);
    }

    /**
     * An unset column yields null, which casts without error. A value that is not a ParseUser
     * makes the cast throw ClassCastException.
     */
    public ParseUser getUser() {
        return (ParseUser) get(USER_POINTER);
    }

    public void setParseUser(ParseUser user) {
        put(USER_POINTER, user);
    }

    public String getName() {
        return getString(USER_NAME);
    }

    public void setName(String name) {
        put(USER_NAME, name);
    }

    public String getSurname() {
        return getString(USER_SURNAME);
    }

    public void setSurname(String surname) {
        put(USER_SURNAME, surname);
    }

    public String getNameSurname() {
        return getString(USER_NAME_SURNAME);
    }

    public void setNameSurname(String nameSurname) {
        put(USER_NAME_SURNAME, nameSurname);
    }

    /**
     * Returns null when gender is unset, so callers must not unbox the result blindly.
     */
    public Number getGender() {
        return getNumber(USER_GENDER);
    }

    public void setGender(Number gender) {
        put(USER_GENDER, gender);
    }

    /**
     * not use
     *
     * @return Number value
     */
    @Deprecated
    public Number getPhone() {
        return getNumber(USER_PHONE);
    }

    /**
     * not use
     * @param phone value
     */
    @Deprecated
    public void setPhone(Number phone) {
        put(USER_PHONE, phone);
    }

    /**
     * Because phone_ holds the number as text, leading zeros and a leading plus sign survive,
     * which the numeric phone column cannot keep.
     */
    public String getPhone_() {
        return getString(USER_PHONE_);
    }

    public void setPhone_(String phone) {
        put(USER_PHONE_, phone);
    }

    public void setBirthDate(Date birthDate) {
        put(USER_BIRTH_DATE, birthDate);
    }

    public Date getBirthDate() {
        return getDate(USER_BIRTH_DATE);
    }

    public String getEmail() {
        return getString(USER_EMAIL);
    }

    public void setEmail(String email) {
        put(USER_EMAIL, email);
    }

    /**
     * Held only in memory: pass is never passed to put, so it is neither saved to nor loaded from
     * Parse.
     */
    private int pass;

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public ParseFile getPhotoFileProfile() {
        return getParseFile(PROFILE_PICTURE);
    }

    public void setPhotoFileProfile(ParseFile photoFile) {
        put(PROFILE_PICTURE, photoFile);
    }

    public ParseFile getPhotoFileProfileThumb() {
        return getParseFile(USER_PHOTO_THUMB);
    }

    public void setPhotoFileProfileThumb(ParseFile photoFile) {
        put(USER_PHOTO_THUMB, photoFile);
    }

    /**
     * Like pass, customName is never written to a column and is lost when the row is reloaded.
     */
    private String customName;

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(LOCATION);
    }

    public void setLocation(ParseGeoPoint point) {
        put(LOCATION, point);
    }

    public void setHeader(ParseFile headerFile) {
        put(USER_HEADER_PROFILE, headerFile);
    }

    public ParseFile getUserHeader() {
        return getParseFile(USER_HEADER_PROFILE);

    }
    /**
     * Stores a pointer to the ZipCode row. getMainZipcode casts the stored object back, so the
     * pointer must target a Zip_codes row.
     */
    public void setMainZipCode(ZipCode zipcode) {
        put(USER_MAIN_ZIP_CODE, zipcode);

    }

    public ZipCode getMainZipcode() {
        return (ZipCode) getParseObject(USER_MAIN_ZIP_CODE);

    }

    public void setState(int state) {
        put(STATE, state);
    }

    /**
     * An unset state reads as 0, the same value as STATE_DISABLED.
     */
    public int getState() {
        return getInt(STATE);
    }

    public String getUsername() {
        return getString(USER_USERNAME);
    }

    public void setUsername(String username) {
        put(USER_USERNAME, username);
    }

    public void setDeviceType(String deviceType) {
        put(DEVICE_TYPE, deviceType);
    }

    public String getDeviceType() {
        return getString(DEVICE_TYPE);
    }

    /**
     * An unset type column reads as 0, because getInt defaults to 0.
     */
    public int getType() {
        return getInt(TYPE);
    }

}
