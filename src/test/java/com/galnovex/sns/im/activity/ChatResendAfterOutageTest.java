package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.JUMPManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The resend and reconnect jobs: the IM server goes down, alice's text fails and shows the resend
 * button; the app reconnects by itself once the server is back, and her tap on resend sends the text to bob.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatResendAfterOutageTest {

    @Test
    public void textSentWhileDisconnectedIsResentAfterTheReconnect() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        StandIns.imServer().down();
        ImSignedIn.waitFor(() -> !JUMPManager.getInstance().isConnected());
        assertFalse(JUMPManager.getInstance().isAuthenticated());

        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("are you there?");
        chat.findViewById(R.id.chat_send_btn).performClick();
        ImSignedIn.waitFor(() -> resend(chat, "are you there?") != null && resend(chat, "are you there?").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, resend(chat, "are you there?").getVisibility());
        assertFalse(StandIns.imServer().waitingFor("3002").toString().contains("are you there?"));

        // the server is back: the app's reconnection thread logs in again by itself
        StandIns.imServer().up();
        ImSignedIn.waitFor(() -> JUMPManager.getInstance().isAuthenticated());
        assertTrue(JUMPManager.getInstance().isAuthenticated());

        resend(chat, "are you there?").performClick();
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("are you there?")
                && resend(chat, "are you there?").getVisibility() != View.VISIBLE);
        assertTrue(StandIns.imServer().waitingFor("3002").toString().contains("are you there?"));
        assertNotEquals(View.VISIBLE, resend(chat, "are you there?").getVisibility());
    }

    private static Intent chatWith(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, userId);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        return intent;
    }

    /** The resend button of the row that shows the text, as the list draws it. */
    private static View resend(ChatActivity chat, String text) {
        ListView list = chat.findViewById(R.id.chat_list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View message = row.findViewById(R.id.chat_item_message);
            if (message instanceof TextView && text.contentEquals(((TextView) message).getText())) {
                return row.findViewById(R.id.chat_item_resend);
            }
        }
        return null;
    }
}
