/*
 * Creates a new Chat between two users. Both are stored in a "users" JSON array, sender first and
 * receiver second, and also in separate sender and receiver fields. The chat is filed under the
 * MiBarrio category held by CategoriesManager.
 */
package com.torradex.mibarrio.app.data.factories;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.utils.logging.LogD;
import com.torradex.mibarrio.app.data.managers.CategoriesManager;

import org.json.JSONArray;

public class ChatFactory {

    private static final String TAG = ChatFactory.class.getSimpleName();


    public static Chat createNewChat(Userinfo userInfoSender, Userinfo userInfoReceiver) {
        LogD.i(TAG, "createNewChat");
        Chat chat = new Chat();
        JSONArray userArray = new JSONArray();
        userArray.put(userInfoSender);
        userArray.put(userInfoReceiver);
        chat.put("users", userArray);
        chat.setUserReceiver(userInfoReceiver);
        chat.setUserSender(userInfoSender);
        // This is null until CategoriesManager has loaded or been given the MiBarrio category.
        chat.setCategory(CategoriesManager.getInstance().getCategoryMiBarrio());
        return chat;
    }

}
