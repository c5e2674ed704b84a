package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.widget.GridView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A seed team's chat group reaches the phone with the first load after login: its info page stays open and lists its members in one grid, with add and remove once. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TeamInfoActivityTest {

    @Test
    public void readingClubsInfoListsItsMembers() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getChatGroupById("group_1001_9002") != null);
        // as the team's page opens it (QunzuActivity): the team's id and its space
        Intent open = new Intent().putExtra(TeamInfoActivity.EXTRA_ID, 9002).putExtra("qz_id", 1001);
        TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, open).setup().get();
        ImSignedIn.waitFor(() -> Screens.texts(info).containsAll(List.of("Alice Wang", "Carol Zhang")));

        List<String> texts = Screens.texts(info);
        assertFalse(info.isFinishing());
        assertTrue(texts.toString(), texts.containsAll(List.of("Reading club", "Alice Wang", "Carol Zhang")));
        assertFalse(texts.toString(), texts.contains("Bob Li"));
        // one grid: the owner Alice and Carol, then the add and remove cells once
        GridView members = info.findViewById(R.id.chatgroup_info_gridview);
        ImSignedIn.waitFor(() -> members.getAdapter().getCount() == 4);
        assertEquals(4, members.getAdapter().getCount());
        assertFalse(info.findViewById(R.id.chatgroup_info_admin_gridview).isShown());
    }
}
