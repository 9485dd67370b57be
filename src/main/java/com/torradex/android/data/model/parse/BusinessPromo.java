/*
 * Maps the "Business_promo" Parse class: typed getters and setters over stored keys for the
 * promotion's text, dates, pictures, owning business and counters, plus relations to the users who
 * favourited it and to its products. Some state lives only in Java fields on this instance
 * (picture bytes and path, a cached product list and a people count), none of which is saved with
 * the record. The is...Loaded checks report whether the name, description and full-screen picture
 * are present.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

@ParseClassName("Business_promo")
public class BusinessPromo extends ParseObject implements Serializable{
    public final static String BANNER_PIC="banner_pic";
    public final static String BUSINESS="business";
    public final static String DESCRIPION="description";
    public final static String END_DATE="end_date";
    public final static String GENDER_TARGET="gender_target";
    public final static String NAME="name";
    public final static String PROMO_PICTURES="promo_pictures";
    public final static String PROMO_PIC="promo_pic";
    public final static String START_DATE="start_date";
    public final static String PROMO_COUNT="promo_count";
    public final static String FAVS="favs";
    public final static String FAVS_INFO="favs_info";
    public final static String FAVS_COUNT="favs_count";
    /**
     * Private, so the coupon picture key is reached only through getCouponPic and setCouponPic.
     */
    private final static String COUPON_PIC="coupon_pic";
    public final static String PRODUCTS = "products";

    public ParseFile getBannerPic() {
        return getParseFile(BANNER_PIC);
    }
    public void setBannerPic(ParseFile bannerPic){
        put(BANNER_PIC, bannerPic);
    }
    public Business getBusinness(){
        return (Business)getParseObject(BUSINESS);
    }
    public void setBusiness(Business business){
        put(BUSINESS,business);
    }
    public String getDescription(){
        return getString(DESCRIPION);
    }
    public void setDescription(String description){
        put(DESCRIPION,description);
    }
    public Date getEndDate(){
        return getDate(END_DATE);
    }
    public void setEndDate(Date endDate){
        put(END_DATE,endDate);
    }
    public int getGenderTarget(){
        // getInt gives 0 when the key is absent, so an unset target reads as 0.
        return getInt(GENDER_TARGET);
    }
    public void setGenderTarget(int genderTarget){
        put(GENDER_TARGET,genderTarget);
    }
    public String getName(){
        return getString(NAME);
    }
    public void setName(String name){
        put(NAME,name);
    }

    public int getPromoCount() {
        return getInt(PROMO_COUNT);
    }
    public void setPromoCount(int count) {
        put(PROMO_COUNT, count);
    }

    public ParseFile getPromoPic() {
        return getParseFile(PROMO_PIC);
    }
    public void setPromoPic(ParseFile promoPic){
        put(PROMO_PIC, promoPic);
    }
    public JSONArray getPromoPictures() {
        return getJSONArray(PROMO_PICTURES);
    }
    public void setPromoPictures(JSONArray promoPictures){
        put(PROMO_PICTURES, promoPictures);
    }

    public Date getStartDate(){
        return getDate(START_DATE);
    }
    public void setStartDate(Date startDate){
        put(START_DATE,startDate);
    }

    /**
     * Favourites are tracked by two separate relations, one to ParseUser rows and one to Userinfo
     * rows, and favs_count is a third value; nothing here keeps the three in step.
     */
    public ParseRelation<ParseUser> getFavs(){
        return getRelation(FAVS);
    }

    public ParseRelation<Userinfo> getFavsInfo(){
        return getRelation(FAVS_INFO);
    }

    public int getFavsCount(){
        return getInt(FAVS_COUNT);
    }

    public void setFavsCount(int favsCount){
        put(FAVS_COUNT,favsCount);
    }

    public void incrementFavsCount(){
        // Parse increment adds 1 to the local value and sends an atomic increment on the next
        // save, so increments from several clients are summed rather than overwritten, unlike
        // setFavsCount, which writes an absolute value.
        increment(FAVS_COUNT);
    }

    public ParseFile getCouponPic(){
        return getParseFile(COUPON_PIC);
    }

    public void setCouponPic(ParseFile couponPic){
        put(COUPON_PIC, couponPic);
    }

    public byte[] getPromoPicData() {
        return promoPicData;
    }

    public String getPromoPicDataPath() {
        return promoPicDataPath;
    }

    public void setPromoPicPath(String filePath) {
        this.promoPicDataPath = filePath;
    }
    public void setPromoPicData(byte[] promoPicData) {
        this.promoPicData = promoPicData;
    }

    private String promoPicDataPath;
    public boolean isNameLoaded() {
        return getName()!=null;
    }


    private byte[] promoPicData;

    public boolean isFullscreenPhotoLoaded() {
        // Null and zero-length byte arrays both count as not loaded.
        return promoPicData!=null && promoPicData.length>0;
    }

    public boolean isDescriptionLoaded() {
        return getDescription()!=null;
    }

    public ParseRelation<BusinessPromoProduct> getProductsRelation() {
        return getRelation(PRODUCTS);
    }

    public void setProductsCached(List<BusinessPromoProduct> productsCached) {
        this.productsCached = productsCached;
    }

    /**
     * Returns whatever list was last set, or null; it is not refreshed from the products relation.
     */
    public List<BusinessPromoProduct> getProductsCached() {
        return productsCached;
    }

    private List<BusinessPromoProduct> productsCached;

    public ParseQuery<BusinessPromoProduct> getProductsQuery() {
        // Builds a fresh query from the products relation on each call; running it is left to the
        // caller.
        return getProductsRelation().getQuery();
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    /**
     * Held only in memory and separate from any stored count; it starts at 0.
     */
    private int peopleCount;
}
