/*
 * Tests the chat conversation list on home's fourth tab, driving a two-user chat through the app
 * and checking the results both on screen and in Parse. Each test signs up Bob and Ann, and
 * firstMessage gives them a chat. Then onTheDeviceOf switches to one user before that user's
 * screens are built. Deleting runs in two rounds: Bob's deletion only marks him in the chat's
 * users_marked_as_deleted list. Ann's later deletion, confirmed through two dialogs, removes the
 * chat and its messages from Parse.
 */
package com.torradex.mibarrio.app.chat;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.orhanobut.hawk.Hawk;
import com.parse.ParseQuery;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.android.data.model.parse.Message;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.chat.ChatActivity;
import com.torradex.mibarrio.app.ui.chat.MessagesActivity;
import com.torradex.mibarrio.app.ui.chat.MessagesFragmentActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ConversationsTest extends ChatTestCase {

    @Test
    public void myConversationsShowTheOtherUserWithTheUnreadCountAndOpenTheChat() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        Userinfo ann = signUpAndLogIn("Ann");
        Chat chat = firstMessage(bob);

        onTheDeviceOf(bob);
        chatPush(chat, ann);
        // The unread count is kept in Hawk under a key made from "num_messages_unread_" plus the
        // chat's object id, defaulting to 0, so the test waits until the push has raised it to 1.
        waitFor("the unread count", () -> Hawk.get("num_messages_unread_" + chat.getObjectId(), 0) == 1);
        HomeActivity home = conversations().get();
        waitFor("Ann's chat", () -> chats(home).equals(Collections.singletonList(ann.getUsername())));
        // The string form of the list of unread-count texts, one per row, so "[1]" means exactly
        // one row showing a count of 1.
        assertEquals("[1]", rows(list(home, R.id.messagesRecyclerView), R.id.txt_num_messages).toString());
        list(home, R.id.messagesRecyclerView).getChildAt(0).performClick();
        Intent open = nextStarted(ChatActivity.class);
        // The tapped row must hand the chat's object id to ChatActivity in the "chatId" extra, and
        // the same intent is then used to build the activity.
        assertEquals(chat.getObjectId(), open.getStringExtra("chatId"));
        ChatActivity bobs = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        waitFor("Ann's message", () -> messages(bobs).size() == 1);

        // Both other chat list screens must show the same single chat once set up.
        for (Class<? extends Activity> screen : Arrays.asList(MessagesActivity.class, MessagesFragmentActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            waitFor("the chat in " + screen.getSimpleName(), () -> chats(activity).size() == 1);
        }
    }

    @Test
    public void deletingAConversationHidesItForMeAndRemovesItOnceBothHaveDeletedIt() throws Exception {
        Userinfo bob = signUpAndLogIn("Bob");
        Userinfo ann = signUpAndLogIn("Ann");
        Chat chat = firstMessage(bob);

        onTheDeviceOf(bob);
        ActivityController<HomeActivity> bobs = conversations();
        waitFor("Ann's chat", () -> chats(bobs.get()).size() == 1);
        list(bobs.get(), R.id.messagesRecyclerView).getChildAt(0).performLongClick();
        confirm();
        waitFor("the chat gone from Bob's list", () -> chats(bobs.get()).isEmpty());
        chat.fetch();
        // Bob's deletion only hides the chat for him: the chat still exists, and its first marked
        // user is Bob.
        assertEquals(bob.getObjectId(), ((Userinfo) chat.getList("users_marked_as_deleted").get(0)).getObjectId());
        // Bob's home activity is taken through the rest of its lifecycle before the test switches
        // to Ann's device.
        bobs.pause().stop().destroy();

        onTheDeviceOf(ann);
        ActivityController<HomeActivity> home = conversations();
        waitFor("Bob's chat", () -> chats(home.get()).size() == 1);
        list(home.get(), R.id.messagesRecyclerView).getChildAt(0).performLongClick();
        // The first confirm accepts the deletion, which then raises a second dialog asking whether
        // to delete her messages; the chat holds one of them, so the dialog reads "1 mensajes".
        confirm();
        waitFor("the count of her messages", () -> "¿Quieres borrar 1 mensajes?".equals(dialogContent()));
        confirm();
        // Only after this second deletion are both the chat row and every message pointing at it
        // gone from Parse.
        waitFor("the chat and her message deleted", () -> ParseQuery.getQuery(Chat.class).whereEqualTo("objectId", chat.getObjectId()).count() == 0
                && ParseQuery.getQuery(Message.class).whereEqualTo("chat", chat).count() == 0);
    }

    /**
     * Builds and sets up home, then selects the tab at index 3, where the conversations list
     * lives; the controller is returned so a caller can end its lifecycle.
     */
    private static ActivityController<HomeActivity> conversations() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.tabanim_tabs)).getTabAt(3).select();
        return home;
    }

    /**
     * The chat row texts of a screen's messages list, so size and equality checks compare the
     * other users' names.
     */
    private static List<String> chats(Activity screen) {
        return rows(list(screen, R.id.messagesRecyclerView), R.id.tvComment);
    }

    /**
     * Presses the positive button of the newest dialog Robolectric has recorded; it must be a
     * MaterialDialog or the cast fails.
     */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String dialogContent() {
        return String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText());
    }
}
