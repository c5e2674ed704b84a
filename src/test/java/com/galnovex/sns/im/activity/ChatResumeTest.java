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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** A chat's messages stay when a screen over it closes: the resumed chat reloads them from the first one's date on. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatResumeTest {

    @Test
    public void messagesStayWhenTheChatResumes() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "3002");
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("lunch at noon?");
        chat.findViewById(R.id.chat_send_btn).performClick();
        // until the server's receipt (its session version) is stored with the text
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("lunch at noon?") && shows(chat, "lunch at noon?")
                && chat.getString(R.string.im_unreaded).contentEquals(((TextView) row(chat, "lunch at noon?").findViewById(R.id.chat_item_delivered)).getText()));

        // a screen over the chat (the forward page, a permission dialog) closes
        controller.pause().stop().restart().start().resume();
        long end = System.currentTimeMillis() + 1500;
        ImSignedIn.waitFor(() -> System.currentTimeMillis() > end);

        assertTrue(shows(chat, "lunch at noon?"));
    }

    private static boolean shows(ChatActivity chat, String text) {
        return row(chat, text) != null;
    }

    /** The row of the chat's message list that shows the text. */
    private static View row(ChatActivity chat, String text) {
        ListView list = chat.findViewById(R.id.chat_list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View message = row.findViewById(R.id.chat_item_message);
            if (message instanceof TextView && message.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) message).getText())) {
                return row;
            }
        }
        return null;
    }
}
