package com.galnovex.sns.im.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;

/**
 * The chat list after chatting: alice sends a text to bob and one to carol from their chats (whose inputs, emptied by
 * the sends, leave empty drafts), then her Messages tab lists both chats with her last texts.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class RecentchatOwnTextsTest {

    @Test
    public void bothChatsShowAlicesLastTexts() throws Exception {
        ImSignedIn.as("alice", "alice123");
        send("3002", "see you at three");
        send("3003", "the slides are ready");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImSignedIn.waitFor(() -> row(main.findViewById(R.id.recent_listview), "see you at three") != null
                && row(main.findViewById(R.id.recent_listview), "the slides are ready") != null);

        assertNotNull(row(main.findViewById(R.id.recent_listview), "see you at three"));
        assertNotNull(row(main.findViewById(R.id.recent_listview), "the slides are ready"));
    }

    private static void send(String userId, String text) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, userId);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText(text);
        chat.findViewById(R.id.chat_send_btn).performClick();
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor(userId).toString().contains(text));
    }

    /** The chat row of the list that shows the text as its last message, once there is one. */
    private static View row(ListView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View content = list.getChildAt(i).findViewById(R.id.recent_chat_content);
            if (content instanceof TextView && text.contentEquals(((TextView) content).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
