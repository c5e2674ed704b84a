package com.selrivo.youpu.feed;

import android.content.Intent;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.vo.LikeUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The feed's likes page: everyone who liked the feed, the latest first. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedMoreLikeActivityTest {

    @Test
    public void listsWhoLikedTheFeed() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        String carol = FeedSignedIn.tokenOf("carol", "carol123");
        FeedSignedIn.as("alice", "alice123");
        int fid = FeedSignedIn.post(bob, "We shipped 2.0", null);
        SignedIn.http("/rest/feed/like", "access_token=" + bob + "&fid=" + fid + "&status=1");
        SignedIn.http("/rest/feed/like", "access_token=" + carol + "&fid=" + fid + "&status=1");

        FeedMoreLikeActivity likes = Robolectric.buildActivity(FeedMoreLikeActivity.class, new Intent().putExtra("feed_id", fid)).setup().get();
        GridView grid = ((PullToRefreshGridView) likes.findViewById(R.id.gv_feed_like)).getRefreshableView();
        List<String> names = new ArrayList<>();
        SignedIn.waitFor(() -> {
            names.clear();
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) names.add(((LikeUser) grid.getAdapter().getItem(i)).getUserName());
            return !names.isEmpty();
        });
        assertEquals(List.of("Carol Zhang", "Bob Li"), names);
    }
}
