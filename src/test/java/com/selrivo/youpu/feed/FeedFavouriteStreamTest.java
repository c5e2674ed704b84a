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

/** The favourite feeds stream: lists only the feeds the user added to favourites, whoever wrote them. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedFavouriteStreamTest {

    @Test
    public void listsOnlyFavouriteFeeds() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        int kept = FeedSignedIn.post(bob, "Holiday rota for December", null);
        FeedSignedIn.post(bob, "Coffee machine fixed", null);
        SignedIn.http("/rest/feed/favorite", "access_token=" + me.getAccessToken() + "&fid=" + kept + "&status=1");

        FeedActivity stream = Robolectric.buildActivity(FeedActivity.class, new Intent().putExtra("is_fav", true)).setup().get();
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            for (Fragment f : stream.getSupportFragmentManager().getFragments()) {
                if (f instanceof FeedActivity.FeedListFragment && ((FeedActivity.FeedListFragment) f).feedAdapter.getJobs() != null) {
                    for (Object job : ((FeedActivity.FeedListFragment) f).feedAdapter.getJobs()) shown.add(((BaseJob) job).getContent());
                }
            }
            return !shown.isEmpty();
        });
        assertEquals(List.of("Holiday rota for December"), shown);
    }
}
