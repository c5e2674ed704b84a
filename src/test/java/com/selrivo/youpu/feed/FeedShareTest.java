package com.selrivo.youpu.feed;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.view.ExpandableTextView;
import com.galnovex.chaoke.base.esn.vo.FeedShareData;
import com.galnovex.sns.im.ImSignedIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.contacts.Screens;
import com.selrivo.youpu.user.MeActivity;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a colleague's feed from its detail posts the share, which the feed's detail lists on its shares tab; the share's detail shows the shared feed, and its row in the list keeps one 分享/回复/Like bar after the detail; a shared headline's link opens the web container with the reader's app code. */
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

    @Test
    public void theSharesRowKeepsOneBarAfterItsDetail() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        String me = MeSignedIn.as("alice", "alice123").getAccessToken();
        int fid = FeedSignedIn.post(bob, "Team lunch on Friday", null);
        SignedIn.http("/rest/feed/share", "access_token=" + me + "&=" + fid + "&content=Worth+reading");

        MeActivity meScreen = Robolectric.buildActivity(MeActivity.class).setup().get();
        SignedIn.waitFor(() -> "Alice Wang".equals(((TextView) meScreen.findViewById(R.id.name_tv)).getText().toString()));
        meScreen.findViewById(R.id.ll_speech).performClick();
        FeedActivity feeds = Robolectric.buildActivity(FeedActivity.class, shadowOf(meScreen).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> feeds.findViewById(R.id.feed_list) != null && bars(feeds.findViewById(R.id.feed_list)) > 0);
        ListView list = feeds.findViewById(R.id.feed_list);
        int row = list.getHeaderViewsCount(); // the newest: the share
        assertEquals(1, bars(list.getChildAt(row))); // the share's own bar, none for the shared feed inside it
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        ShadowActivity.IntentForResult open = shadowOf(feeds).getNextStartedActivityForResult();
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, open.intent).setup().get();
        Taps.pause();
        Taps.shown(detail.findViewById(R.id.nav_left_bt));
        shadowOf(feeds).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Taps.pause();
        assertEquals(1, bars(list.getChildAt(row)));
    }

    @Test
    public void aSharedHeadlineOpensWithTheReadersCode() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        ImSignedIn.as("alice", "alice123"); // the app code comes through the IM's rest client
        SignedIn.http("/rest/toutiao/saveshare", "access_token=" + bob + "&recomid=801&content=Worth+a+visit");

        com.selrivo.youpu.FeedActivity feeds = Robolectric.buildActivity(com.selrivo.youpu.FeedActivity.class).setup().visible().get(); // the stream (动态)
        SignedIn.waitFor(() -> Screens.texts(feeds).contains("新办公楼启用"));
        assertTrue(Screens.texts(feeds).contains("Worth a visit"));
        View headline = feeds.findViewById(R.id.headline);
        assertEquals(List.of("新办公楼启用"), Screens.texts(headline));
        Taps.pause();
        Taps.shown(headline);
        SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").matches("http://localhost/news/801\\?code=[0-9a-f]{32}"));
    }

    /** The 分享/回复/Like bars the view shows. */
    private static int bars(View v) {
        int n = v.getId() == R.id.option_container && v.isShown() ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += bars(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    private static String stored(String token, int fid) {
        try {
            return SignedIn.http("/rest/feed/getShareList?access_token=" + token + "&fid=" + fid, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
