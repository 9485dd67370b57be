/*
 * Maps the "Chats" Parse class linking a sender and a receiver Userinfo, with an optional
 * MenuCategories category and a per-user deleted-marker list that can be reset.
 */
package com.torradex.android.data.model.parse;

import com.torradex.android.data.model.Userinfo;
import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;
import java.util.ArrayList;

@ParseClassName("Chats")
public class Chat extends ParseObject implements Serializable{
    public final static String SENDER="sender";
    public final static String RECEIVER="receiver";
    public final static String MARKED_AS_DELETE_BY_USER = "users_marked_as_deleted";
    private static final String CATEGORY = "category";
    public final static String USERS="users";

    /**
     * Only calls put, so the pair is held locally until the chat is saved.
     */
    public Chat(Userinfo sender, Userinfo receiver){
        setUserSender(sender);
        setUserReceiver(receiver);
    }
    /**
     * Parse builds subclass instances through a public no-argument constructor, so this one must
     * stay.
     */
    public Chat(){

    }
    public Userinfo getSender(){
        return (Userinfo)getParseObject(SENDER);
    }
    public Userinfo getReceiver(){
        return (Userinfo)getParseObject(RECEIVER);
    }
    public void setUserSender(Userinfo userSender){
        put(SENDER,userSender);
    }
    public void setUserReceiver(Userinfo userReceiver){
        put(RECEIVER,userReceiver);
    }
    public void setCategory(MenuCategories category) {
        put(CATEGORY,category);
    }
    public MenuCategories getCategory(){
        return (MenuCategories)getParseObject(CATEGORY);
    }

    private MenuCategories category;


    public void clearUserDeleted() {
        // Overwrites the whole stored list with an empty one instead of removing single entries,
        // so every user's deleted mark is dropped on the next save.
        put(MARKED_AS_DELETE_BY_USER,new ArrayList<>());
    }
}
