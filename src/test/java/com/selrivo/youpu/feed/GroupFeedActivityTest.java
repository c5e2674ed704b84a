package com.selrivo.youpu.feed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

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
}
