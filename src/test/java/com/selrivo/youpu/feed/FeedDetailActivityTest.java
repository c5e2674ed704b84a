package com.selrivo.youpu.feed;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The feed detail: a colleague's feed opens with its replies listed, and a tap on like stores the reader's like. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedDetailActivityTest {

    @Test
    public void theDetailListsRepliesAndALikeIsStored() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        String carol = FeedSignedIn.tokenOf("carol", "carol123");
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        int fid = FeedSignedIn.post(bob, "Team lunch on Friday", null);
        SignedIn.http("/rest/feed/reply", "access_token=" + carol + "&fid=" + fid + "&content=Count+me+in");

        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                new Intent().putExtra("feed_id", fid)).setup().get();
        List<String> replies = new ArrayList<>();
        SignedIn.waitFor(() -> {
            replies.clear();
            PullToRefreshListView list = detail.findViewById(R.id.refresh_list);
            List<ReplyData> shown = ((FeedDetailActivity.DetailAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter())
                    .getWrappedAdapter()).getReplies();
            if (shown != null) for (ReplyData r : shown) replies.add(r.getUname() + ": " + r.getContent());
            return !replies.isEmpty();
        });
        assertEquals(List.of("Carol Zhang: Count me in"), replies);

        detail.findViewById(R.id.like_container).performClick();
        JSONArray[] likes = new JSONArray[1];
        SignedIn.waitFor(() -> {
            try {
                likes[0] = new JSONObject(SignedIn.http("/rest/aggregation/getLikeList?access_token=" + me.getAccessToken() + "&fid=" + fid, null)).getJSONArray("data");
            } catch (Exception e) { throw new RuntimeException(e); }
            return likes[0].length() > 0;
        });
        assertEquals(1, likes[0].length());
        assertEquals(3001, likes[0].getJSONObject(0).getInt("memberId"));
    }
}
