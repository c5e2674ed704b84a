package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.InjectionInitializer;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forward job: alice picks two of bob's texts in their chat and forwards them combined to carol, picked from her recent chats. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void twoPickedTextsGoCombinedToCarol() throws Exception {
        ImSignedIn.as("alice", "alice123");
        InjectionInitializer.init(); // the app's start-up hands the IM library its file forwarding
        ImSignedIn.textFrom("3003", "3001", "send me the notes");
        ImSignedIn.textFrom("3002", "3001", "notes part one");
        ImSignedIn.textFrom("3002", "3001", "notes part two");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        ImSignedIn.waitFor(() -> position(chat, "notes part two") >= 0);

        // the row's menu starts multi-select with that text; a tap picks the other
        rowView(chat, "notes part one").findViewById(R.id.chat_item_message).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.more).performClick();
        ListView list = chat.findViewById(R.id.chat_list);
        int two = position(chat, "notes part two");
        list.performItemClick(list.getAdapter().getView(two, null, list), two, two);
        chat.findViewById(R.id.combine_btn).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        choices.performItemClick(null, 1, 1); // combined
        ImSignedIn.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent share = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        ShareActivity screen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        ListView recent = screen.findViewById(R.id.recent_roster_list);
        ImSignedIn.waitFor(() -> index(recent, "3003") >= 0);
        recent.performItemClick(null, index(recent, "3003"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Taps.shown(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn)); // 确定, as the dialog shows it
        ImSignedIn.waitFor(() -> forwarded() != null);

        JsonObject combined = forwarded();
        assertNotNull(StandIns.imServer().waitingFor("3003").toString(), combined);
        assertTrue(combined.toString(), combined.toString().contains("notes part one") && combined.toString().contains("notes part two"));
    }

    /** The combined message (content type 15) that the IM server keeps for carol. */
    private static JsonObject forwarded() {
        for (JsonObject message : StandIns.imServer().waitingFor("3003")) {
            if (message.has("contentType") && message.get("contentType").getAsInt() == 15) {
                return message;
            }
        }
        return null;
    }

    private static int index(ListView list, String userId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.galnovex.sns.im.entity.avatar.IUser && userId.equals(((com.galnovex.sns.im.entity.avatar.IUser) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    private static Intent chatWith(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, userId);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        return intent;
    }

    /** The position in the chat's list of the row that shows the text. */
    private static int position(ChatActivity chat, String text) {
        ListView list = chat.findViewById(R.id.chat_list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View message = list.getAdapter().getView(i, null, list).findViewById(R.id.chat_item_message);
            if (message instanceof TextView && message.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) message).getText())) {
                return i;
            }
        }
        return -1;
    }

    private static View rowView(ChatActivity chat, String text) {
        ListView list = chat.findViewById(R.id.chat_list);
        return list.getAdapter().getView(position(chat, text), null, list);
    }
}
