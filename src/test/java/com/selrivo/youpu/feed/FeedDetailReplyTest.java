package com.selrivo.youpu.feed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The feed detail's menus: the reader deletes their own reply from its row's menu, and adds the feed to favourites from the nav bar's menu. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedDetailReplyTest {

    @Test
    public void ownReplyDeletedAndFeedFavourited() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        int fid = FeedSignedIn.post(bob, "Quarterly numbers are in", null);
        SignedIn.http("/rest/feed/reply", "access_token=" + me.getAccessToken() + "&fid=" + fid + "&content=Typo%2C+ignore");

        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, new Intent().putExtra("feed_id", fid)).setup().get();
        ListView list = ((PullToRefreshListView) detail.findViewById(R.id.refresh_list)).getRefreshableView();
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                && list.getAdapter().getItem(list.getHeaderViewsCount()) != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getAdapter().getItemId(row));
        Dialog rowMenu = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rowMenu.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        JSONArray[] replies = new JSONArray[1];
        SignedIn.waitFor(() -> {
            try {
                replies[0] = new JSONObject(SignedIn.http("/rest/feed/getFeedReplyListInQz?access_token=" + me.getAccessToken() + "&fid=" + fid, null)).getJSONArray("data");
            } catch (Exception e) { throw new RuntimeException(e); }
            return replies[0].length() == 0;
        });
        assertEquals(0, replies[0].length());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Taps.shown(detail.findViewById(R.id.nav_right_bt)); // the nav bar's more button
        Dialog feedMenu = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        feedMenu.findViewById(R.id.dialog_fav).performClick();
        JSONArray[] favs = new JSONArray[1];
        SignedIn.waitFor(() -> {
            try {
                favs[0] = new JSONObject(SignedIn.http("/rest/aggregation/favoriteList?access_token=" + me.getAccessToken(), null)).getJSONArray("data");
            } catch (Exception e) { throw new RuntimeException(e); }
            return favs[0].length() > 0;
        });
        assertEquals(1, favs[0].length());
        assertEquals(String.valueOf(fid), favs[0].getJSONObject(0).getString("objId"));
    }
}
