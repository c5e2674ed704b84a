package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group settings job: alice's group's settings list its members in one grid; she renames the group there, and the IM server tells bob the new name. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatGroupInfoActivityTest {

    @Test
    public void ownerSeesMembersAndRenamesTheGroup() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // as the group creation screen does in a company space: the IM server gives the group its id
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("", "Site visit", Arrays.asList("3002", "3003"), new YYIMCallBack() {
            public void onSuccess(Object o) { created.complete(o); }
            public void onError(int code, String msg) { created.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(created::isDone);
        String groupId = (String) created.get();

        Intent open = new Intent().putExtra(ChatGroupInfoActivity.EXTRA_CHAT_GROUP_ID, groupId);
        ChatGroupInfoActivity info = Robolectric.buildActivity(ChatGroupInfoActivity.class, open).setup().get();
        GridView members = info.findViewById(R.id.chatgroup_info_gridview);
        ImSignedIn.waitFor(() -> memberIds(members).size() == 3
                && "Site visit".equals(((TextView) info.findViewById(R.id.chatgroup_info_list_chatgroup_name_text)).getText().toString())
                // the member list is read again as the members' user cards arrive: alice is the owner once it settles
                && Boolean.TRUE.equals(ReflectionHelpers.getField(info, "isAdmin")));
        // one grid: the owner, the members, then the add and remove cells once
        assertEquals(Arrays.asList("3001", "3002", "3003"), memberIds(members));
        assertEquals(5, members.getAdapter().getCount());
        assertFalse(info.findViewById(R.id.chatgroup_info_admin_gridview).isShown());

        info.findViewById(R.id.chatgroup_info_list_chatgroup_name).performClick();
        Intent rename = shadowOf(info).getNextStartedActivityForResult().intent;
        ChatGroupRenameActivity screen = Robolectric.buildActivity(ChatGroupRenameActivity.class, rename).setup().get();
        ((EditText) screen.findViewById(R.id.chatgroup_rename)).setText("Site visit (Mon)");
        screen.findViewById(R.id.chat_group_rename_func).performClick();
        ImSignedIn.waitFor(screen::isFinishing);
        shadowOf(info).receiveResult(rename, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        ImSignedIn.waitFor(() -> "Site visit (Mon)".equals(((TextView) info.findViewById(R.id.chatgroup_info_list_chatgroup_name_text)).getText().toString()));

        assertEquals("Site visit (Mon)", ((TextView) info.findViewById(R.id.chatgroup_info_list_chatgroup_name_text)).getText().toString());
        // bob is offline: the server keeps the group's new detail for him
        boolean told = false;
        for (JsonObject packet : StandIns.imServer().waitingFor("3002")) {
            told |= packet.has("type") && "modify".equals(packet.get("type").getAsString())
                    && "Site visit (Mon)".equals(packet.get("naturalLanguageName").getAsString());
        }
        assertTrue(StandIns.imServer().waitingFor("3002").toString(), told);
    }

    /** The ids of the members that the grid lists (its add and remove cells left out). */
    private static List<String> memberIds(GridView grid) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            YYChatGroupMember member = (YYChatGroupMember) grid.getAdapter().getItem(i);
            if (member.getExtendValue(ChatGroupInfoActivity.MARK) == null) {
                ids.add(member.getId());
            }
        }
        return ids;
    }
}
