/*
 * Models one in-app notification row in Parse: a receiver, an optional sender held as both
 * ParseUser and Userinfo, an int type, a read flag, and optional pointers to the group, relation,
 * promo, business, chat or post it concerns. Each accessor reads or writes one key through
 * ParseObject's get and put, so changes stay local until the object is saved.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;

@ParseClassName(value = "Notifications")
public class Notification extends ParseObject implements Serializable {

    public static final String RECEIVER = "receiver";
    public static final String TYPE = "type";
    public static final String READED = "readed";
    public static final String BUSINESS = "business";
    public static final String PROMO = "promo";
    public static final String SENDER_USER = "sender_user";
    public static final String SENDER_USERINFO = "sender_userinfo";
    public static final String CHAT = "chat";
    public static final String POST = "post";
    public static final String GROUP = "group";
    public static final String IS_ADMIN = "isAdmin";
    public static final String RELATION = "relation";

    /**
     * Pointer getters return null when the key is unset and cast the stored object, so a value of
     * another class under this key fails with ClassCastException. A pointer from a query without
     * include holds only its id until fetched.
     */
    public UserGroup getGroup() {
        return (UserGroup) getParseObject(GROUP);
    }

    public void setGroup(UserGroup group) {
        put(GROUP, group);
    }

    public ParseUser getSenderUser() {
        return getParseUser(SENDER_USER);
    }

    public void setSenderUser(ParseUser sender) {
        put(SENDER_USER, sender);
    }

    public Userinfo getSenderUserinfo() {
        return (Userinfo) getParseObject(SENDER_USERINFO);
    }

    public void setSenderUserInfo(Userinfo sender) {
        put(SENDER_USERINFO, sender);
    }

    /**
     * getInt returns 0 for a missing type, so an unset type cannot be told apart from type 0.
     */
    public int getType() {
        return getInt(TYPE);
    }

    public void setType(int type) {
        put(TYPE, type);
    }

    public void setReaded(boolean b) {
        put(READED, b);
    }

    /**
     * An absent flag reads false, so a new notification counts as unread until setReaded(true) is
     * saved.
     */
    public boolean isReaded() {
        return getBoolean(READED);
    }

    public ParseUser getReceiver() {
        return getParseUser(RECEIVER);
    }

    public void setReceiver(ParseUser receiver) {
        put(RECEIVER, receiver);
    }

    public UsersRelation getRelation() {
        return (UsersRelation) getParseObject(RELATION);
    }

    public void setRelation(UsersRelation relation) {
        put(RELATION, relation);
    }

    public BusinessPromo getPromo() {
        return (BusinessPromo) getParseObject(PROMO);
    }

    public void setPromo(BusinessPromo promo) {
        put(PROMO, promo);
    }

    public Business getBusiness() {
        return (Business) getParseObject(BUSINESS);
    }

    public void setBusiness(Business business) {
        put(BUSINESS, business);
    }

    public Chat getChat() {
        return (Chat) getParseObject(CHAT);
    }

    public void setChat(Chat chat) {
        put(CHAT, chat);
    }

    public UserPost getPost() {
        return (UserPost) getParseObject(POST);
    }

    public void setPost(UserPost post) {
        put(POST, post);
    }

    public boolean isAdmin() {
        return getBoolean(IS_ADMIN);
    }

    public void setIsAdmin(boolean isAdmin) {
        put(IS_ADMIN, isAdmin);
    }
}
