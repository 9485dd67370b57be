/*
 * Maps the "Business_credit" Parse class, exposing a read-only credit count plus the user and
 * business it links; getCredit returns 0 when the key is unset, and getBusiness returns the
 * pointer as a plain ParseObject although setBusiness accepts only a Business.
 */
package com.torradex.android.data.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName("Business_credit")
public class BusinessCredit extends ParseObject implements Serializable{
    public final static String CREDIT="credit";
    public final static String USER="user";
    public final static String BUSINESS="business";
    public final static String END_DATE="end_date";
    public int getCredit(){
        return getInt(CREDIT);
    }
    public ParseUser getUser(){
        return getParseUser(USER);
    }
    public void setUser(ParseUser user){
        put(USER,user);
    }
    public ParseObject getBusiness(){
        return getParseObject(BUSINESS);
    }
    public void setBusiness(Business business){
        put(BUSINESS,business);
    }
}
