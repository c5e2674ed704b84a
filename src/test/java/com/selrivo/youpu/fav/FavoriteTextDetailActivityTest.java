package com.selrivo.youpu.fav;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.feed.FeedSignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A text favourite's detail: opened from its row, it shows the whole text; cancelling it from the top bar's menu removes it and closes the page. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FavoriteTextDetailActivityTest {

    @Test
    public void showsTheTextAndCancelsTheFavourite() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        String extra = "{\"chatId\":\"3002\",\"chatType\":\"chat\",\"content\":" + JSONObject.quote("{\"content\":\"Door code is 4711\"}") + "}";
        SignedIn.http("/rest/aggregation/addFavorite", "access_token=" + me.getAccessToken() + "&favMid=3002&objType=2&objId=m9&favType=6"
                + "&content=Door+code+is+4711&extra=" + URLEncoder.encode(extra, StandardCharsets.UTF_8));

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) favorites.findViewById(R.id.favorite_list)).getRefreshableView();
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.content).performClick();
        Intent open = shadowOf(favorites).getNextStartedActivity();

        FavoriteTextDetailActivity detail = Robolectric.buildActivity(FavoriteTextDetailActivity.class, open).setup().get();
        assertEquals("Door code is 4711", ((TextView) detail.findViewById(R.id.content)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        detail.findViewById(R.id.favorite_right_func).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.findViewById(R.id.dialog_fav).performClick();
        SignedIn.waitFor(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(0, new JSONObject(SignedIn.http("/rest/aggregation/favoriteList?access_token=" + me.getAccessToken(), null)).getJSONArray("data").length());
    }
}
