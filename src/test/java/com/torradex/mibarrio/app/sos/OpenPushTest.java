/*
 * Checks how pushes are routed. Each push shows a notification whose intent opens the home screen,
 * and the home screen then starts the screen named by the push's channel or type. A second test
 * delivers the same chat push twice and expects that count on the chat's row in the messages tab.
 */
package com.torradex.mibarrio.app.sos;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.orhanobut.hawk.Hawk;
import com.torradex.android.data.model.Userinfo;
import com.torradex.android.data.model.parse.Chat;
import com.torradex.mibarrio.app.R;
import com.torradex.mibarrio.app.ui.chat.ChatActivity;
import com.torradex.mibarrio.app.ui.comments.CommentsActivity;
import com.torradex.mibarrio.app.ui.home.HomeActivity;
import com.torradex.mibarrio.app.ui.notices.DetailNoticeActivity;
import com.torradex.mibarrio.app.ui.profile.ProfileUserActivity;
import com.torradex.mibarrio.app.ui.promos.DetailPromotionActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class OpenPushTest extends SosTestCase {

    @Test
    public void eachPushOpensTheScreenItsChannelOrTypeNames() throws Exception {
        signUpAndLogIn("Reader");
        // Chat and contact pushes are routed by channel. The others are routed by type, and a
        // Notifications push is routed further by its notificationType.
        opens(new JSONObject().put("channel", "sos_chat").put("chatId", "c1").put("senderId", "u1").put("senderName", "Ana"), ChatActivity.class);
        opens(new JSONObject().put("channel", "sos_contact").put("senderId", "u1").put("senderName", "Ana"), ProfileUserActivity.class);
        opens(new JSONObject().put("type", "Promo").put("objectId", "p1"), DetailPromotionActivity.class);
        opens(new JSONObject().put("type", "User_post").put("objectId", "p2"), CommentsActivity.class);
        opens(new JSONObject().put("type", "Notices").put("objectId", "n1"), DetailNoticeActivity.class);
        opens(new JSONObject().put("type", "Notifications").put("notificationType", "7").put("objectId", "p3"), CommentsActivity.class);
        // Besides opening the comments, a notificationType 7 push stores its objectId under
        // "new_of_day".
        assertEquals("p3", Hawk.get("new_of_day"));

        // A notificationType 8 push opens no screen. Instead, home shows a dialog whose title must
        // be the new-version text.
        Robolectric.buildActivity(HomeActivity.class, ReceiveSosTest.push(new JSONObject()
                .put("type", "Notifications").put("notificationType", "8"))).setup();
        assertEquals(ShadowDialog.getLatestDialog().getContext().getString(R.string.new_version_app),
                ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    @Test
    public void chatPushesAreCountedAndTheCountShowsOnHomesChatRow() throws Exception {
        Userinfo me = signUpAndLogIn("Chatter");
        Userinfo friend = new Userinfo();
        friend.setName("Ana");
        friend.save();
        Chat chat = new Chat(me, friend);
        chat.clearUserDeleted();
        chat.save();
        JSONObject message = new JSONObject().put("channel", "sos_chat").put("chatId", chat.getObjectId())
                .put("senderId", friend.getObjectId()).put("senderName", "Ana").put("alert", "Hi");
        // The same message pushed twice must be counted as two unread messages.
        ReceiveSosTest.push(message);
        ReceiveSosTest.push(message);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabanim_tabs)).getTabAt(3).select();
        waitFor("the chat row", () -> home.findViewById(R.id.messagesRecyclerView) != null
                && ((SuperRecyclerView) home.findViewById(R.id.messagesRecyclerView)).getAdapter().getItemCount() > 0);
        RecyclerView chats = ((SuperRecyclerView) home.findViewById(R.id.messagesRecyclerView)).getRecyclerView();
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        // The decor view is laid out so that row 0 has a view holder; without it,
        // findViewHolderForAdapterPosition returns null.
        home.getWindow().getDecorView().measure(android.view.View.MeasureSpec.makeMeasureSpec(480, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(800, exactly));
        home.getWindow().getDecorView().layout(0, 0, 480, 800);
        TextView unread = (TextView) chats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_num_messages);
        assertEquals("2", unread.getText().toString());
    }

    private static void opens(JSONObject data, Class<? extends Activity> screen) throws Exception {
        // put adds the alert text to the caller's object itself. Each opens call passes a newly
        // built object, so nothing carries over between calls.
        Intent open = ReceiveSosTest.push(data.put("alert", "news"));
        // Every push must go through the home screen first, whatever screen it ends on.
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class, open).setup();
        nextStarted(screen);
    }
}
