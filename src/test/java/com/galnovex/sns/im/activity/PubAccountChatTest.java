package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The public account history job: an article the Company News account sent alice shows in its chat, which has no input area. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PubAccountChatTest {

    @Test
    public void accountsMessageShowsInItsChat() throws Exception {
        ImSignedIn.as("alice", "alice123");
        JsonObject p = new JsonObject();
        p.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        JsonObject content = new JsonObject();
        content.addProperty("content", "Canteen opens at 11:30 this week");
        content.addProperty("type", 2);
        p.addProperty("content", content.toString());
        p.addProperty("contentType", 2);
        p.addProperty("from", "5001.app.etp");
        p.addProperty("to", "3001.app.etp");
        p.addProperty("type", "pubaccount");
        p.addProperty("dateline", System.currentTimeMillis());
        StandIns.imServer().push("3001", 2, 3, p);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "5001");
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "pubaccountchat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ImSignedIn.waitFor(() -> shows(chat, "Canteen opens at 11:30 this week"));

        assertTrue(shows(chat, "Canteen opens at 11:30 this week"));
        // a public account takes no replies: the chat has no input area
        assertFalse(chat.findViewById(R.id.chat_edit_text).isShown());
    }

    private static boolean shows(ChatActivity chat, String text) {
        ListView list = chat.findViewById(R.id.chat_list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View message = list.getAdapter().getView(i, null, list).findViewById(R.id.chat_item_message);
            if (message instanceof TextView && message.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) message).getText())) {
                return true;
            }
        }
        return false;
    }
}
