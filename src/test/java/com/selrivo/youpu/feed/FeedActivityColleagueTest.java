package com.selrivo.youpu.feed;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.data.UserData;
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

/** A colleague's feeds page (from their profile): one tab per space the two share, listing the colleague's feeds there. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedActivityColleagueTest {

    @Test
    public void theSharedSpaceTabListsTheColleaguesFeeds() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        FeedSignedIn.post(bob, "Visiting the Lyon office", null);
        FeedSignedIn.post(me.getAccessToken(), "My own note", null);
        UserData bobInfo = UserData.newInstance(SignedIn.http("/rest/user/getUserInfoInQz?access_token=" + me.getAccessToken() + "&id=3002", null));

        FeedActivity page = Robolectric.buildActivity(FeedActivity.class, new Intent().putExtra("user_info", bobInfo.toString())).setup().get();
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof FeedActivity.FeedListFragment && ((FeedActivity.FeedListFragment) f).feedAdapter.getJobs() != null) {
                    for (Object job : ((FeedActivity.FeedListFragment) f).feedAdapter.getJobs()) shown.add(((BaseJob) job).getContent());
                }
            }
            return !shown.isEmpty();
        });
        assertEquals(List.of("Visiting the Lyon office"), shown);
    }
}
