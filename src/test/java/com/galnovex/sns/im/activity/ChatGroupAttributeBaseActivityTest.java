package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The group mute job: alice turns on "no disturb" in her group's settings; the IM REST side keeps it, her device hears it back, and the screen offers to collect the group into the assistant. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatGroupAttributeBaseActivityTest {

    @Test
    public void memberMutesTheGroup() throws Exception {
        ImSignedIn.as("alice", "alice123");
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("", "Weekly", Arrays.asList("3002", "3003"), new YYIMCallBack() {
            public void onSuccess(Object o) { created.complete(o); }
            public void onError(int code, String msg) { created.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(created::isDone);
        String groupId = (String) created.get();

        ChatGroupInfoActivity info = open(groupId);
        Switch mute = info.findViewById(R.id.chatgroup_info_list_no_message_switch);
        // the stored setting is read in the background before the switch takes taps
        ImSignedIn.waitFor(() -> ReflectionHelpers.getField(mute, "mOnCheckedChangeListener") != null);
        assertFalse(mute.isChecked());

        mute.performClick();
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(groupId));
        assertTrue(YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(groupId));
        assertEquals(View.VISIBLE, info.findViewById(R.id.chatgroup_collect_to_assistant_switch_row).getVisibility());
        // opened again, the settings show the group muted
        Switch shown = open(groupId).findViewById(R.id.chatgroup_info_list_no_message_switch);
        ImSignedIn.waitFor(shown::isChecked);
        assertTrue(shown.isChecked());
    }

    private static ChatGroupInfoActivity open(String groupId) {
        Intent open = new Intent().putExtra(ChatGroupInfoActivity.EXTRA_CHAT_GROUP_ID, groupId);
        return Robolectric.buildActivity(ChatGroupInfoActivity.class, open).setup().get();
    }
}
