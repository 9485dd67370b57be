/*
 * Each accessor reads or writes one column named by the public constants, so renaming a column
 * means changing only its constant.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

/**
 * A contact relation from sender to receiver, stored in "Users_relations". The receiver is shown
 * under custom_name and filed under an SOS category.
 */
@ParseClassName("Users_relations")
public class UsersRelation extends ParseObject implements Serializable {

    /**
     * State codes: 0 requested, 1 accepted, 2 declined. An unset state reads as 0.
     */
    public static final String SENDER = "sender";
    public static final String RECEIVER = "receiver";
    public static final String STATE = "state";
    public static final String CUSTOM_NAME = "custom_name";
    public static final String MENU_CATEGORY = "menu_category";
    public static final String CHANNEL = "channel";

    public Userinfo getSender() {
        // Casts the sender pointer to Userinfo and gives null when the column is empty. The
        // receiver and menu category getters follow the same pattern with their own classes.
        return (Userinfo) getParseObject(SENDER);
    }

    public void setSender(Userinfo sender) {
        put(SENDER, sender);
    }

    public Userinfo getReceiver() {
        return (Userinfo) getParseObject(RECEIVER);
    }

    public void setReceiver(Userinfo receiver) {
        put(RECEIVER, receiver);
    }

    public int getState() {
        // getInt cannot tell an unset column from 0, so a relation created without setState
        // already counts as requested.
        return getInt(STATE);
    }

    public void setState(int state) {
        put(STATE, state);
    }

    public String getCustomName() {
        return getString(CUSTOM_NAME);
    }

    /**
     * Changes only the label shown for the receiver; the receiver's own Userinfo is left as it is.
     */
    public void setCustomName(String customName) {
        put(CUSTOM_NAME, customName);
    }

    public MenuCategories getMenuCategory() {
        return (MenuCategories) getParseObject(MENU_CATEGORY);
    }

    public void setMenuCategory(MenuCategories category) {
        put(MENU_CATEGORY, category);
    }

    public String getChannel() {
        return getString(CHANNEL);
    }

    public void setChannel(String channel) {
        put(CHANNEL, channel);
    }
}
