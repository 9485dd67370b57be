/*
 * Maps the "Businesses" Parse class onto typed accessors, each reading or writing one stored key
 * through the inherited get and put methods, so values set here reach the server only when the
 * object is saved. Alongside the stored keys it carries plain Java fields (photo bytes, header
 * bytes, file paths, a place and a confirmation flag) that stay on this instance and are never
 * written through put. The is...Loaded methods combine both kinds to report which pieces of a
 * business are filled in. setPlace is the one method that reaches outside the object, pushing
 * coordinates and an address into the data held by BusinessManager.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.ZipCode;
import com.torradex.android.data.model.entities.ZipcodeCountry;
import com.torradex.android.managers.BusinessManager;
import com.torradex.android.utils.logging.LogD;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

import org.json.JSONArray;

@ParseClassName("Businesses")
public class Business extends ParseObject implements Serializable {
    public static final String CATEGORY = "category";
    public static final String ACTIVATED = "activated";
    public static final String DESCRIPTION = "description";
    public static final String EMAIL = "email";
    public static final String HEADER_PICTURE = "header_picture";
    public static final String LOCATION = "location";
    public static final String LOCATION_STRING = "location_string";
    public static final String MAIN_ZIPCODE = "main_zipcode";
    public static final String NAME = "name";
    public static final String OWNER = "owner";
    public static final String PHONE = "phone";
    public static final String PICTURES = "pictures";
    public static final String PROFILE_PICTURE = "profile_picture";
    public static final String NOTICE_PICTURE = "notice_picture";

    private static final String TAG = Business.class.getSimpleName();
    public MenuCategories getCategory(){
        // The cast throws ClassCastException if the stored pointer is not a MenuCategories; a
        // missing key gives null.
        return (MenuCategories)getParseObject(CATEGORY);
    }
    public void setCategory(MenuCategories category){
        put(CATEGORY,category);
    }
    public boolean isActivated(){
        // Parse getBoolean yields false when the key is absent, so an unset business reads as not
        // activated.
        return getBoolean(ACTIVATED);
    }
    public void setActivated(boolean activated){
        put(ACTIVATED,activated);
    }
    public String getDescription(){
        return getString(DESCRIPTION);
    }
    public void setDescription(String description){
        put(DESCRIPTION, description);
    }
    public String getEmail(){
        return getString(EMAIL);
    }
    public void setEmail(String email){
        put(EMAIL,email);
    }
    public ParseFile getHeaderPicture(){
        return getParseFile(HEADER_PICTURE);
    }
    /**
     * Only records the path in a local field; the stored header_picture file is set through the
     * ParseFile overload further down. With three setHeaderPicture overloads, a bare null argument
     * is ambiguous and must be cast.
     */
    public void setHeaderPicture(String headerPicture){
        this.headerPath = headerPicture;
    }

    public ParseGeoPoint getLocation(){
        return getParseGeoPoint(LOCATION);
    }
    /**
     * The two setLocation overloads write different keys: a geo point goes to location, a string
     * goes to location_string, which getLocationString reads back.
     */
    public void setLocation(ParseGeoPoint point){
        put(LOCATION,point);
    }
    public String getLocationString() {
        return getString(LOCATION_STRING);
    }
    public void setLocation(String locationString){
        put(LOCATION_STRING, locationString);
    }
    public ZipCode getMainZipcode() {
        return (ZipCode) getParseObject(MAIN_ZIPCODE);
    }

    public void setMainZipcode(ZipCode mainZipcode) {
        put(MAIN_ZIPCODE,mainZipcode);
    }

    public String getName(){
        return getString(NAME);
    }
    public void setName(String name) {
        put(NAME,name);
    }
    public ParseUser getOwner(){
        return getParseUser(OWNER);
    }
    public void setOwner(ParseUser user){
        put(OWNER,user);
    }
    public String getPhone(){
        return getString(PHONE);
    }
    public void setPhone(String phone){
        put(PHONE, phone);
    }

    public JSONArray getPictures() {
        return getJSONArray(PICTURES);
    }

    public void setPictures(JSONArray pictures) {
        put (PICTURES,pictures);
    }

    public ParseFile getProfilePicture() {
        return getParseFile(PROFILE_PICTURE);
    }
    public void setProfilePicture(ParseFile profilePicture){
        put(PROFILE_PICTURE, profilePicture);
    }

    /**
     * Raw image bytes kept only in memory; isPhotoLoaded treats null and a zero-length array alike
     * as not loaded.
     */
    private byte[] photo;

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }

    public void setHeaderPicture (byte[] photoHeader) {
        this.headerPictureData = photoHeader;
    }

    public boolean isPhotoLoaded(){
        return photo!=null && photo.length>0;
    }
    public boolean isMainDataLoaded() {
        // Both name and description must be non-null; an empty string still counts as loaded.
        return getName()!=null && getDescription() != null;
    }
    public boolean isLocationLoaded() {
        return getLocation()!=null;
    }

    /**
     * Local flag only, false until set; it is not part of the stored record.
     */
    private boolean locationConfirmed;
    public boolean isLocationConfirmed() {
        return locationConfirmed;
    }

    public void setLocationConfirmed(boolean locationConfirmed) {
        this.locationConfirmed = locationConfirmed;
    }
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
    public void setHeaderPath(String headerPath) {
        this.headerPath = headerPath;
    }
    public String getPhotoPath() {
        return photoPath;
    }
    private String photoPath;
    private String headerPath;
    private byte[] headerPictureData;
    private String promoPicDataPath;

    private ZipcodeCountry place;

    public ZipcodeCountry getPlace() {
        return place;
    }

    /**
     * The field is replaced even with null, but only a non-null place triggers the side effects,
     * which go to the object returned by BusinessManager.getInstance().getNewBusinessData() rather
     * than to this instance. For a place at latitude 40.4 and longitude -3.7 that object gets a
     * ParseGeoPoint(40.4, -3.7); its location string is set only when getFullAddress() is
     * non-null, otherwise it is left as it was and a debug line is logged.
     */
    public void setPlace(ZipcodeCountry place) {
        this.place = place;
        if (place!=null){
            BusinessManager.getInstance().getNewBusinessData().setLocation(new ParseGeoPoint(place.getLatitude(), place.getLongitude()));
            if (place.getFullAddress()!=null) {
                BusinessManager.getInstance().getNewBusinessData().setLocation(place.getFullAddress());
            } else {
                LogD.d(TAG,"place getFullAddress");
            }
        }
    }
    public boolean isBusinessBannerLoaded() {
        // True when either the stored header file exists or the local header bytes are non-empty,
        // so local bytes count even before any file is stored.
        return getHeaderPicture()!=null || isPhotoBannerLoaded();
    }

    public String getHeaderPath() {
        return headerPath;
    }

    public byte[] getHeaderPictureData() {
        return headerPictureData;
    }

    public boolean isPhotoBannerLoaded() {
        return headerPictureData!=null && headerPictureData.length>0;
    }

    public void setHeaderPicture(ParseFile headerPicture) {
        put(Business.HEADER_PICTURE,headerPicture);
    }

    public ParseFile getNoticePicture() {
        return getParseFile(NOTICE_PICTURE);
    }
    public void setNoticePicture(ParseFile noticePicture){
        put(NOTICE_PICTURE, noticePicture);
    }
}
