/*
 * Maps the "Business_promo_promoted" Parse class, which ties a BusinessPromo and its Business to
 * delivery settings: a location with a distance, zipcode and people relations, flags for sending
 * by location or by zipcode, a send date, a notified flag and a people count. Every accessor reads
 * or writes one stored key, so changes stay local until the object is saved.
 */
package com.torradex.android.data.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseRelation;

import java.io.Serializable;
import java.util.Date;

@ParseClassName("Business_promo_promoted")
public class BusinessPromoPromoted extends ParseObject implements Serializable{
    public final static String BUSSINESS="business";
    public final static String DISTANCE="distance";
    public final static String LOCATION="location";
    public final static String PEOPLE="people";
    public final static String PROMO="promo";
    public final static String SENT_BY_LOCATION="sent_by_location";
    public final static String SENT_BY_ZIPCODE="sent_by_zipcode";
    public final static String ZIPCODES="zipcodes";
    public final static String SEND_DATE="send_date";
    public final static String NOTIFIED="notified";
    public final static String PEOPLE_COUNT="people_count";

    public Business getBusinesses(){
        return (Business)getParseObject(BUSSINESS);
    }
    public void setBussiness(Business business){
        put(BUSSINESS,business);
    }
    public int getDistance(){
        // getInt returns 0 for an unset distance.
        return getInt(DISTANCE);
    }
    public void setDistance(int distance){
        put(DISTANCE,distance);
    }
    public ParseGeoPoint getLocation(){
        return getParseGeoPoint(LOCATION);
    }
    public void setLocation(ParseGeoPoint location){
        put(LOCATION,location);
    }
    /**
     * Raw ParseRelation with no type argument, so callers must cast the objects its query returns.
     */
    public ParseRelation getPeople(){
        return getRelation(PEOPLE);
    }
    public BusinessPromo getPromo(){
        return (BusinessPromo)getParseObject(PROMO);
    }
    public void setPromo(BusinessPromo businessPromo){
        put(PROMO,businessPromo);
    }
    public boolean isSendByLocation(){
        // Both send flags read false when unset, so a fresh record is sent by neither location nor
        // zipcode until a setter runs.
        return getBoolean(SENT_BY_LOCATION);
    }
    public void setSendByLocation(boolean sendByZoneLocation){
        put(SENT_BY_LOCATION,sendByZoneLocation);
    }
    public boolean isSendByZicode(){
        return getBoolean(SENT_BY_ZIPCODE);
    }
    public void setSendByZipcode(boolean sendByZipcode){
        put(SENT_BY_ZIPCODE,sendByZipcode);
    }
    public ParseRelation getZipcodes(){
        return getRelation(ZIPCODES);
    }

    public Date getSendDate(){return getDate(SEND_DATE);}
    public void setSendDate(Date date){put(SEND_DATE,date);}

    public void setNotified(boolean notified){put(NOTIFIED,notified);}
    public boolean isNotified(){return getBoolean(NOTIFIED);}

    public void setPeopleCount(Number number) {
        put(PEOPLE_COUNT, number);
    }

    /**
     * getNumber gives null when the key is absent, so callers must check before unboxing and
     * should convert with intValue() or a similar method.
     */
    public Number getPeopleCount() {
        return getNumber(PEOPLE_COUNT);
    }
}
