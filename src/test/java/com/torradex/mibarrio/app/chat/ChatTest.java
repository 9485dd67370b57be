/*
 * Runs end-to-end chat scenarios between two signed-up users, Bob and Ann, switching from Ann's
 * device to Bob's with onTheDeviceOf so that what Bob sees can only have come from the backend.
 * Each scenario opens a ChatActivity, types and sends through its views, and waits on backend
 * counts through chatWith before destroying the screen and switching devices.
 */
package com.torradex.mibarrio.app.chat;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.android.data.model.parse.UsersRelation;
import com.torradex.android.utils.proxy.UserinfoParseProxyObject;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.common.managers.MiBarrioActivityManager;
import com.torradex.mibarrio.app.ui.chat.ChatActivity;
import com.torradex.mibarrio.app.ui.profile.ProfileUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ChatTest extends ChatTestCase {

    @Test
    public void aChatOpenedWithAContactSendsAMessageEachWayOldestFirst() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        Userinfo ann = signUpAndLogIn("Ann");
        // Ann signed up last, so the chat is opened from her side with Bob.
        ActivityController<ChatActivity> anns = openChatWith(bob);
        // A whitespace-only text is sent first, and chatWith(bob, 1) then requires exactly one
        // saved message, so the blank text must not become a message.
        send(anns.get(), "   ");
        send(anns.get(), "Hola Bob");
        // The wait comes before the screen is destroyed and Parse is reset, so the chat and its
        // message are already on the backend when Bob looks.
        chatWith(bob, 1);
        anns.pause().stop().destroy();

        onTheDeviceOf(bob);
        ActivityController<ChatActivity> bobs = openChatWith(ann);
        // Bob's reset Parse holds none of Ann's objects, so the row appears only once the chat
        // loads from the backend.
        waitFor("Ann's message", () -> messages(bobs.get()).size() == 1);
        assertEquals("[Hola Bob]", messages(bobs.get()).toString());
        send(bobs.get(), "Hola Ann");
        chatWith(ann, 2);
        bobs.pause().stop().destroy();

        onTheDeviceOf(ann);
        ActivityController<ChatActivity> again = openChatWith(bob);
        waitFor("Bob's answer", () -> messages(again.get()).size() == 2);
        // The order checks oldest first: Ann's greeting, then Bob's reply.
        assertEquals("[Hola Bob, Hola Ann]", messages(again.get()).toString());
        RecyclerView list = list(again.get(), R.id.rvComments);
        // Rows 0 and 1 belong to different senders, so each sender's photo must load.
        waitFor("each sender's photo", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.ivUserAvatar)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.ivUserAvatar)).getDrawable() != null);
    }

    @Test
    public void theChatActionOnAContactsProfileStartsAChatThatTheContactSees() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        Userinfo ann = signUpAndLogIn("Ann");
        UsersRelation contact = new UsersRelation();
        contact.setSender(ann);
        contact.setReceiver(bob);
        contact.setState(1);
        // The relation from Ann to Bob is saved before his profile opens, and the test expects
        // that profile to offer the chat action.
        contact.save();
        MiBarrioActivityManager.goToProfileUserInfo(Robolectric.setupActivity(Activity.class), new UserinfoParseProxyObject(bob), false);
        // The intent that goToProfileUserInfo started is taken back through nextStarted to build
        // the profile screen.
        ProfileUserActivity profile = Robolectric.buildActivity(ProfileUserActivity.class, nextStarted(ProfileUserActivity.class)).setup().get();
        Toolbar toolbar = (Toolbar) profile.findViewById(R.id.sos_toolbar);
        // The menu item is polled for, not read at once.
        waitFor("the chat action", () -> toolbar.getMenu().findItem(R.id.action_chat) != null);
        toolbar.getMenu().performIdentifierAction(R.id.action_chat, 0);
        ActivityController<ChatActivity> anns = Robolectric.buildActivity(ChatActivity.class, nextStarted(ChatActivity.class)).setup();
        send(anns.get(), "Hola Bob");
        Chat chat = chatWith(bob, 1);
        anns.pause().stop().destroy();

        onTheDeviceOf(bob);
        // Bob's query returns the same object id, so both users share one chat rather than each
        // having their own.
        assertEquals(chat.getObjectId(), chatWith(ann, 1).getObjectId());
    }

    @Test
    public void aChatPushWhileTheChatIsOpenReloadsIt() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        Userinfo ann = signUpAndLogIn("Ann");
        Chat chat = firstMessage(bob);

        onTheDeviceOf(bob);
        ChatActivity bobs = openChatWith(ann).get();
        waitFor("Ann's message", () -> messages(bobs).size() == 1);
        // Ann writes again from her device.
        Message another = new Message();
        another.setMessage("¿Estás?");
        another.setUserSender(ann);
        another.setChat(chat);
        another.save();
        // The simulated push must make the open screen reload to reach two rows.
        chatPush(chat, ann);
        waitFor("Ann's second message", () -> messages(bobs).size() == 2);
    }

    @Test
    public void aMessageLeavesTheReceiverANotificationOfItsChat() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        Userinfo ann = signUpAndLogIn("Ann");
        Chat chat = firstMessage(bob);

        onTheDeviceOf(bob);
        // Exactly one notification text is expected, built from Ann's username.
        assertEquals(List.of(ann.getUsername() + " te ha enviado un mensaje"), inboxOf(bob, 1));
        assertEquals(chat.getObjectId(), newestNotification().getChat().getObjectId());
    }
}
