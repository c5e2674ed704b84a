package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** A public account's chat that the phone keeps no account for (the visit guide's): the chat loads the account from the IM host and shows its name as its title. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PubAccountChatTitleTest {

    @Test
    public void theGuidesChatShowsItsName() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "smartguide_expo")
                .putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "pubaccountchat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        TextView title = chat.findViewById(R.id.topbar_title);
        ImSignedIn.waitFor(() -> "Expo Visitor Guide".contentEquals(title.getText()));
        assertEquals("Expo Visitor Guide", title.getText().toString());
    }
}
