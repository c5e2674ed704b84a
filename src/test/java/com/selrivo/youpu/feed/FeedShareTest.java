package com.selrivo.youpu.feed;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.view.ExpandableTextView;
import com.galnovex.chaoke.base.esn.vo.FeedShareData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a colleague's feed from its detail posts the share, which the feed's detail lists on its shares tab; the share's detail shows the shared feed. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedShareTest {

    @Test
    public void theSharedFeedListsItsShare() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        String me = FeedSignedIn.as("alice", "alice123").getAccessToken();
        JobManagerWrapper.getInstance().configureJobManager(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        int fid = FeedSignedIn.post(bob, "Team lunch on Friday", null);
        FeedDetailActivity detail = FeedSignedIn.detail(fid);
        detail.findViewById(R.id.share_container).performClick();
        FeedOperateActivity compose = Robolectric.buildActivity(FeedOperateActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditWithAttachmentView) compose.findViewById(R.id.content_with_attachment)).getEditText().setText("Worth reading");
        Taps.pause();
        Taps.shown(compose.findViewById(R.id.nav_right_tv));

        SignedIn.waitFor(() -> stored(me, fid).contains("Worth reading")); // the share job has posted it

        FeedDetailActivity again = Robolectric.buildActivity(FeedDetailActivity.class, new Intent().putExtra("feed_id", fid)).setup().get();
        Taps.pause();
        again.findViewById(R.id.rd_tv1).performClick(); // the shares tab
        PullToRefreshListView list = again.findViewById(R.id.refresh_list);
        FeedDetailActivity.DetailAdapter adapter = (FeedDetailActivity.DetailAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        SignedIn.waitFor(() -> adapter.getShares() != null && !adapter.getShares().isEmpty());
        List<String> shares = new ArrayList<>();
        for (FeedShareData share : adapter.getShares()) shares.add(share.getUname() + ": " + share.getContent());
        assertEquals(List.of("Alice Wang: Worth reading"), shares);

        FeedDetailActivity share = FeedSignedIn.detail(adapter.getShares().get(0).getFid()); // the share shows the shared feed
        assertTrue(share.findViewById(R.id.feed_child_fl).isShown());
        assertEquals("@Bob Li: Team lunch on Friday", ((ExpandableTextView) share.findViewById(R.id.feed_child_fl).findViewById(R.id.feed_content_tv)).getText().toString());
    }

    private static String stored(String token, int fid) {
        try {
            return SignedIn.http("/rest/feed/getShareList?access_token=" + token + "&fid=" + fid, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
