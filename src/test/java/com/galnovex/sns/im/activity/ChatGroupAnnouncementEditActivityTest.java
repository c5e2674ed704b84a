package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group notice job: alice writes her group's first notice from its settings; it shows there, and the IM server tells bob. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatGroupAnnouncementEditActivityTest {

    @Test
    public void noticeWrittenInTheSettingsShowsThereAndReachesMembers() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // as the group creation screen does in a company space: the IM server gives the group its id
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("", "Offsite", Arrays.asList("3002", "3003"), new YYIMCallBack() {
            public void onSuccess(Object o) { created.complete(o); }
            public void onError(int code, String msg) { created.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(created::isDone);
        String groupId = (String) created.get();
        Intent open = new Intent().putExtra(ChatGroupInfoActivity.EXTRA_CHAT_GROUP_ID, groupId);
        ChatGroupInfoActivity info = Robolectric.buildActivity(ChatGroupInfoActivity.class, open).setup().get();
        // the members come after the group: wait until the screen knows alice owns it (the dismiss row shows)
        ImSignedIn.waitFor(() -> "Offsite".equals(((TextView) info.findViewById(R.id.chatgroup_info_list_chatgroup_name_text)).getText().toString())
                && info.findViewById(R.id.chatgroup_info_dismiss_button).getVisibility() == android.view.View.VISIBLE);

        // no notice yet: the owner goes straight to the editor
        info.findViewById(R.id.chatgroup_info_list_chatgroup_announcement).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(ChatGroupAnnouncementEditActivity.class.getName(), edit.getComponent().getClassName());
        ChatGroupAnnouncementEditActivity editor = Robolectric.buildActivity(ChatGroupAnnouncementEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.announcement_edit_content)).setText("Bus leaves 8:00 from gate B");
        editor.findViewById(R.id.announcement_edit_save).performClick();
        ImSignedIn.waitFor(editor::isFinishing);
        ImSignedIn.waitFor(() -> "Bus leaves 8:00 from gate B".equals(((TextView) info.findViewById(R.id.im_group_announcement_content)).getText().toString()));

        assertEquals("Bus leaves 8:00 from gate B", ((TextView) info.findViewById(R.id.im_group_announcement_content)).getText().toString());
        // bob is offline: the server keeps the group's detail with the notice for him
        boolean told = false;
        for (JsonObject packet : StandIns.imServer().waitingFor("3002")) {
            told |= packet.has("announcement") && "Bus leaves 8:00 from gate B".equals(packet.getAsJsonObject("announcement").get("content").getAsString());
        }
        assertTrue(StandIns.imServer().waitingFor("3002").toString(), told);
    }
}
