package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.widget.GridView;
import android.widget.Switch;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The one-to-one chat info job: alice's info screen of her chat with bob lists bob; she pins the chat on its labelled row, the IM REST side keeps it and her device hears it back. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatInfoActivityTest {

    @Test
    public void listsTheOtherUserAndPinsTheChat() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.textFrom("3002", "3001", "lunch?");
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getRecentChat().size() > 0);

        ChatInfoActivity info = open();
        GridView members = info.findViewById(R.id.chat_info_gridview);
        // bob, then the add cell
        assertEquals(2, members.getAdapter().getCount());
        assertEquals("3002", ((IUser) members.getAdapter().getItem(0)).getId());
        Switch pin = info.findViewById(R.id.chat_info_list_item_push_chat_switch);
        assertEquals(info.getString(R.string.chat_info_push_chat), pin.getText().toString());
        // the stored setting is read in the background before the switch takes taps
        ImSignedIn.waitFor(() -> ReflectionHelpers.getField(pin, "mOnCheckedChangeListener") != null);
        assertFalse(pin.isChecked());

        pin.performClick();
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().IsChatMsgTop("3002"));
        assertTrue(YYIMChatManager.getInstance().IsChatMsgTop("3002"));
        // opened again, the screen shows the chat pinned, and bob by the name of his user card (loaded the first time)
        ChatInfoActivity again = open();
        Switch shown = again.findViewById(R.id.chat_info_list_item_push_chat_switch);
        ImSignedIn.waitFor(shown::isChecked);
        assertTrue(shown.isChecked());
        GridView listed = again.findViewById(R.id.chat_info_gridview);
        assertEquals("Bob Li", ((IUser) listed.getAdapter().getItem(0)).getName());
    }

    private static ChatInfoActivity open() {
        Intent intent = new Intent().putExtra(ChatInfoActivity.EXTRA_CHAT_GROUP_ID, "3002").putExtra(ChatInfoActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        return Robolectric.buildActivity(ChatInfoActivity.class, intent).setup().get();
    }
}
