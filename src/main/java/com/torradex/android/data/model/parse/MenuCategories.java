/*
 * Maps the "Menu_categories" Parse class, giving typed access to a category's name, description,
 * picture, linked AlertCategories entry, user, user count and default flag.
 */
package com.torradex.android.data.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.File;
import java.io.Serializable;

@ParseClassName("Menu_categories")
public class MenuCategories extends ParseObject implements Serializable {
    public static final String NAME = "name";
    public static final String CATEGORY_DESCRIPTION = "category_description";
    public static final String PICTURE = "picture";
    public static final String CATEGORY = "category";
    public static final String USERS = "users";
    public static final String USERS_COUNT="users_count";
    public static final String DEFAULT = "default";
    public String getName(){
        return getString(NAME);
    }
    public void setName(String name){
        put(NAME, name);
    }

    public String getCategoryDescription(){
        return getString(CATEGORY_DESCRIPTION);
    }
    public void setCategoryDescription(String category_description){
        put(CATEGORY_DESCRIPTION, category_description);
    }

    public ParseFile getPicture(){
        return getParseFile(PICTURE);
    }
    public void setPicture(File picture){
        // Wraps the local file in a new ParseFile on each call; nothing is uploaded by this call
        // itself.
        put(PICTURE,new ParseFile(picture));
    }
    /**
     * The alert category lives under the key "category" and is cast to AlertCategories, throwing
     * ClassCastException if the pointer holds another type.
     */
    public AlertCategories getAlertCategory(){
        return (AlertCategories)getParseObject(CATEGORY);
    }
    public void setAlertCategory(AlertCategories alertCategory){
        put(CATEGORY,alertCategory);
    }

    public ParseUser getUser(){
        // The users key holds a single ParseUser pointer here.
        return getParseUser(USERS);
    }

    public void setUser(ParseUser user){
        put(USERS,user);
    }

    public Number getUsersCount() {
        // Returns null when unset, unlike the getInt-based counters elsewhere that give 0.
        return getNumber(USERS_COUNT);
    }

    public void setUsersCount(Number usersCount){
        put(USERS_COUNT,usersCount);
    }

    /**
     * Reads false when the key is absent.
     */
    public boolean isDefaultCategory() {return getBoolean(DEFAULT);};

    public void setDefaultCategory(boolean isDefault) {put(DEFAULT, isDefault);};
}
