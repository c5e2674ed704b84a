package com.selrivo.youpu.feed;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.micromail.ui.AddMemailActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.InjectionInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A group's feed (opened from its chat): lists the feeds posted to that group, and not the space's others. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class GroupFeedActivityTest {

    @Test
    public void listsTheFeedsPostedToTheGroup() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        FeedSignedIn.post(bob, "Sprint demo slides are up", "aggregation_range=%7B%22group%22%3A%5B8801%5D%7D");
        FeedSignedIn.post(me.getAccessToken(), "Lunch menu for the week", null);
        FeedSignedIn.post(bob, "Other team's notes", "aggregation_range=%7B%22group%22%3A%5B8802%5D%7D");

        GroupFeedActivity group = Robolectric.buildActivity(GroupFeedActivity.class,
                new Intent().putExtra("group_id", 8801).putExtra("crossSpaceId", 1001)).setup().get();
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            for (Fragment f : group.getSupportFragmentManager().getFragments()) {
                if (f instanceof GroupFeedFragment && ((GroupFeedFragment) f).feedAdapter.getJobs() != null) {
                    for (Object job : ((GroupFeedFragment) f).feedAdapter.getJobs()) shown.add(((BaseJob) job).getContent());
                }
            }
            return !shown.isEmpty();
        });
        assertEquals(List.of("Sprint demo slides are up"), shown);
    }

    /** The group's header shows its info (group/getGroupInfoInQz2); 发邮件 writes to its other members (group/getGroupMemberList). */
    @Test
    public void theHeaderMailsTheGroupsOtherMembers() throws Exception {
        FeedSignedIn.as("alice", "alice123");
        InjectionInitializer.init(); // as YSApplicationLike's start-up: the mail page
        GroupFeedActivity group = Robolectric.buildActivity(GroupFeedActivity.class,
                new Intent().putExtra("group_id", 9001).putExtra("crossSpaceId", 1001)).setup().visible().get();
        TextView desc = group.findViewById(R.id.group_dec);
        SignedIn.waitFor(() -> "Product launch".contentEquals(desc.getText()));
        assertEquals("Product launch", desc.getText().toString());
        Taps.pause();
        Taps.shown(group.findViewById(R.id.group_email_ll));
        SignedIn.waitFor(() -> shadowOf(group).peekNextStartedActivity() != null);
        Intent mail = shadowOf(group).getNextStartedActivity();
        assertEquals(AddMemailActivity.class.getName(), mail.getComponent().getClassName());
        List<String> to = new ArrayList<>();
        for (String receiver : mail.getStringArrayListExtra("receiver_list")) to.add(UserData.newInstance(receiver).getName());
        to.sort(null);
        assertEquals(List.of("Bob Li", "Carol Zhang"), to);
    }

    /** A group the user is not in answers no info (没有该群组); its header's 聊天 then asks to retry instead of crashing. */
    @Test
    public void theChatButtonWithoutGroupInfoAsksToRetry() throws Exception {
        FeedSignedIn.as("alice", "alice123");
        GroupFeedActivity group = Robolectric.buildActivity(GroupFeedActivity.class,
                new Intent().putExtra("group_id", 9003).putExtra("crossSpaceId", 1001)).setup().visible().get();
        Taps.pause();
        Taps.shown(group.findViewById(R.id.group_chat_lt));
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
