package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The team page's + and −: alice picks Bob in the contact picker and he joins Reading club; she ticks Carol among the members and deletes her. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TeamInfoMembersTest {

    @Test
    public void teamAddsBobAndRemovesCarol() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.waitFor(() -> YYIMChatManager.getInstance().getChatGroupById("group_1001_9002") != null);
        Intent open = new Intent().putExtra(TeamInfoActivity.EXTRA_ID, 9002).putExtra("qz_id", 1001);
        TeamInfoActivity info = Robolectric.buildActivity(TeamInfoActivity.class, open).setup().get();
        GridView grid = info.findViewById(R.id.chatgroup_info_gridview);
        ImSignedIn.waitFor(() -> grid.getChildCount() == 4);

        // +: the picker opens on the company's members, Alice and Carol already in
        Taps.shown(grid.getChildAt(2).findViewById(R.id.chatgroup_info_grid_item_icon));
        ImSignedIn.waitFor(() -> org.robolectric.Shadows.shadowOf(info).peekNextStartedActivity() != null);
        Activity picker = Screens.follow(info);
        ImSignedIn.waitFor(() -> Screens.texts(picker).contains("Bob Li"));
        Screens.click(picker, "Bob Li");
        Taps.shown(picker.findViewById(com.selrivo.youpu.R.id.select_ok));
        ImSignedIn.waitFor(() -> Screens.texts(info).contains("Bob Li"));
        assertTrue(Screens.texts(info).toString(), Screens.texts(info).containsAll(java.util.List.of("Alice Wang", "Carol Zhang", "Bob Li")));

        // −: Carol's row ticked, then 删除
        ImSignedIn.waitFor(() -> grid.getChildCount() == 5);
        Taps.pause();
        Taps.shown(grid.getChildAt(4).findViewById(R.id.chatgroup_info_grid_item_icon));
        Activity members = Screens.follow(info);
        ImSignedIn.waitFor(() -> Screens.texts(members).contains("Carol Zhang"));
        ListView list = members.findViewById(R.id.member_list);
        View carol = list.getChildAt(Screens.rowShowing(list, "Carol Zhang") - list.getFirstVisiblePosition());
        Taps.shown(carol.findViewById(R.id.member_layout));
        Taps.pause();
        Taps.shown(members.findViewById(R.id.confirm_btn));
        ImSignedIn.waitFor(() -> !Screens.texts(info).contains("Carol Zhang"));
        assertFalse(Screens.texts(info).contains("Carol Zhang"));
        assertTrue(Screens.texts(info).containsAll(java.util.List.of("Alice Wang", "Bob Li")));
    }
}
