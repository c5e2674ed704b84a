package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** The chat job: alice opens her chat with bob, sees his text, types a reply and sends it; the IM server keeps it for bob. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void aliceReadsBobsTextAndHerReplyGoesToBob() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.textFrom("3002", "3001", "are you in?");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "3002");
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ImSignedIn.waitFor(() -> shows(chat, "are you in?"));
        assertTrue(shows(chat, "are you in?"));

        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("yes, room 4");
        chat.findViewById(R.id.chat_send_btn).performClick();
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("yes, room 4") && shows(chat, "yes, room 4"));
        assertTrue(StandIns.imServer().waitingFor("3002").toString().contains("yes, room 4"));
        assertTrue(shows(chat, "yes, room 4"));
    }

    /** Whether a row of the chat's message list shows the text. */
    private static boolean shows(ChatActivity chat, String text) {
        ListView list = chat.findViewById(R.id.chat_list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View message = list.getAdapter().getView(i, null, list).findViewById(R.id.chat_item_message);
            if (message instanceof TextView && text.contentEquals(((TextView) message).getText())) {
                return true;
            }
        }
        return false;
    }
}
