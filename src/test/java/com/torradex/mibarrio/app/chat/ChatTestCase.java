package com.torradex.mibarrio.app.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;
import com.parse.ParseUser;
import com.squareup.otto.Bus;
import com.torradex.android.bus.BusProvider;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.android.managers.ChatsManager;
import com.torradex.android.managers.UserManager;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.mibarrio.app.App;
import com.torradex.mibarrio.app.AppTestCase;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.data.config.MiBarrioInitializerApp;
import com.torradex.mibarrio.app.ui.chat.ChatActivity;
import com.torradex.mibarrio.app.ui.chat.NotificationCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two users chatting, each on a device of their own.
 */
public abstract class ChatTestCase extends AppTestCase {

    /**
     * Each test is a fresh start of the app, but the process keeps its singletons: the bus and the
     * NotificationCenter start, and are left, without the screens that tests leave open.
     */
    @Before
    @After
    public void forgetOpenScreens() throws Exception {
        Field handlers = Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(BusProvider.get())).clear();
        Field center = NotificationCenter.class.getDeclaredField("INSTANCE");
        center.setAccessible(true);
        center.set(null, null);
    }

    /**
     * The chat with a user, as a contact's or a profile's chat action opens it.
     */
    protected static ActivityController<ChatActivity> openChatWith(Userinfo user) {
        MiBarrioActivityManager.goToChatSection(Robolectric.buildActivity(Activity.class).get(), null,
                new UserinfoParseProxyObject(user));
        return Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup();
    }

    protected static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etComment)).setText(text);
        chat.findViewById(R.id.btnSendComment).performClick();
    }

    /**
     * The chat in which the logged-in user has just sent another a first message.
     */
    protected static Chat firstMessage(Userinfo to) throws Exception {
        ActivityController<ChatActivity> chat = openChatWith(to);
        send(chat.get(), "Hola");
        Chat saved = chatWith(to, 1);
        chat.pause().stop().destroy();
        return saved;
    }

    /**
     * The chat between the logged-in user and another, once it holds the given number of messages.
     */
    protected static Chat chatWith(Userinfo user, int messages) throws Exception {
        List<Userinfo> both = new ArrayList<>();
        both.add(user);
        both.add(UserManager.getInstance().getUserInfo());
        final ParseQuery<Chat> chats = ParseQuery.getQuery(Chat.class).whereContainsAll("users", both);
        // Only counted until its messages are there: a chat fetched while the app's save of it is
        // still answering makes that save fail (its id is already in the local store).
        waitFor("the chat and its messages saved", () -> chats.count() == 1
                && ParseQuery.getQuery(Message.class).whereMatchesQuery("chat", chats).count() == messages);
        return chats.getFirst();
    }

    /**
     * The text of each row of a list as the screen draws it.
     */
    protected static List<String> rows(RecyclerView list, int textId) {
        layOutScreen(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    protected static RecyclerView list(Activity screen, int listId) {
        return ((SuperRecyclerView) screen.findViewById(listId)).getRecyclerView();
    }

    protected static List<String> messages(ChatActivity chat) {
        return rows(list(chat, R.id.rvComments), R.id.tvComment);
    }

    /**
     * The push the backend sends the receiver of a new message, delivered as Parse delivers it.
     */
    protected static void chatPush(Chat chat, Userinfo sender) throws Exception {
        JSONObject data = new JSONObject().put("channel", "sos_chat").put("chatId", chat.getObjectId())
                .put("senderId", sender.getObjectId()).put("senderName", sender.getName()).put("alert", "Nuevo mensaje");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.parse.push.intent.RECEIVE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("com.parse.Data", data.toString()).putExtra("com.parse.Channel", "sos_chat"));
    }

    /**
     * The user logged in on another device: Parse starts afresh, holding none of this one's objects.
     */
    protected static void onTheDeviceOf(Userinfo user) throws ParseException {
        ParseTestReset.reset();
        MiBarrioInitializerApp.initServerData(App.getApplication());
        ParseUser.logIn(user.getUsername(), "1234");
        UserManager.getInstance().setUser(user);
        ChatsManager.INSTANCE = null;
    }
}
