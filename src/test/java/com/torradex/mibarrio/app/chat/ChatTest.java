package com.torradex.mibarrio.app.chat;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ChatTest extends ChatTestCase {

    @Test
    public void aChatOpenedWithAContactSendsAMessageEachWayOldestFirst() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        Userinfo ann = signUpAndLogIn("Ann");
        ActivityController<ChatActivity> anns = openChatWith(bob);
        send(anns.get(), "   ");
        send(anns.get(), "Hola Bob");
        chatWith(bob, 1);
        anns.pause().stop().destroy();

        onTheDeviceOf(bob);
        ActivityController<ChatActivity> bobs = openChatWith(ann);
        waitFor("Ann's message", () -> messages(bobs.get()).size() == 1);
        assertEquals("[Hola Bob]", messages(bobs.get()).toString());
        send(bobs.get(), "Hola Ann");
        chatWith(ann, 2);
        bobs.pause().stop().destroy();

        onTheDeviceOf(ann);
        ActivityController<ChatActivity> again = openChatWith(bob);
        waitFor("Bob's answer", () -> messages(again.get()).size() == 2);
        assertEquals("[Hola Bob, Hola Ann]", messages(again.get()).toString());
        RecyclerView list = list(again.get(), R.id.rvComments);
        waitFor("each sender's photo", () -> ((ImageView) list.getChildAt(0).findViewById(R.id.ivUserAvatar)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.ivUserAvatar)).getDrawable() != null);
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
        chatPush(chat, ann);
        waitFor("Ann's second message", () -> messages(bobs).size() == 2);
    }

    @Test
    public void aMessageLeavesTheReceiverANotificationOfItsChat() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        Userinfo ann = signUpAndLogIn("Ann");
        Chat chat = firstMessage(bob);

        onTheDeviceOf(bob);
        assertEquals(List.of(ann.getUsername() + " te ha enviado un mensaje"), inboxOf(bob, 1));
        assertEquals(chat.getObjectId(), newestNotification().getChat().getObjectId());
    }
}
