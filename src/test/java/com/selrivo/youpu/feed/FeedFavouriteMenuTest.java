package com.selrivo.youpu.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.fav.FavoriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** A feed added to favourites with its more menu's 收藏 shows as a row of the favourites list. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedFavouriteMenuTest {

    @Test
    public void theFavouredFeedShowsInFavourites() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        String me = FeedSignedIn.as("alice", "alice123").getAccessToken();
        int fid = FeedSignedIn.post(bob, "Team lunch on Friday", null);
        FeedDetailActivity detail = FeedSignedIn.detail(fid);
        detail.findViewById(R.id.more_operation).performClick();
        Taps.pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_fav).performClick();
        SignedIn.waitFor(() -> stored(me).contains("Team lunch on Friday")); // the menu's request has been answered

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) favorites.findViewById(R.id.favorite_list)).getRefreshableView();
        SignedIn.waitFor(() -> shows(list, "Team lunch on Friday"));
        assertEquals(true, shows(list, "Team lunch on Friday"));
    }

    private static String stored(String token) {
        try {
            return SignedIn.http("/rest/aggregation/favoriteList?access_token=" + token, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a row laid out on the screen reads the text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && v.getHeight() > 0) return text.contentEquals(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
