package com.selrivo.youpu.fav;

import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.fav.adapter.FavoriteAdapter;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.selrivo.youpu.feed.FeedSignedIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Favourites: the list shows the user's favourites of every type, newest first; cancelling one from its row's menu removes it from the store and the list. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Test
    public void listsFavouritesAndCancelsOne() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        int fid = FeedSignedIn.post(bob, "Office closed on Monday", null);
        SignedIn.http("/rest/feed/favorite", "access_token=" + me.getAccessToken() + "&fid=" + fid + "&status=1");
        String extra = "{\"chatId\":\"3002\",\"chatType\":\"chat\",\"content\":\"{\\\"content\\\":\\\"Wifi password is guest123\\\"}\"}";
        SignedIn.http("/rest/aggregation/addFavorite", "access_token=" + me.getAccessToken() + "&favMid=3002&objType=2&objId=m1&favType=6"
                + "&content=Wifi+password+is+guest123&extra=" + URLEncoder.encode(extra, StandardCharsets.UTF_8));

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) favorites.findViewById(R.id.favorite_list)).getRefreshableView();
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> shown(list, shown).size() == 2);
        assertEquals(List.of("Wifi password is guest123", "Office closed on Monday"), shown);

        // the first row's menu: cancel the favourite
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        row.findViewById(R.id.more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        Taps.pause(); // the next tap comes later
        menu.findViewById(R.id.dialog_fav).performClick();
        SignedIn.waitFor(() -> shown(list, shown).size() == 1);
        assertEquals(List.of("Office closed on Monday"), shown);
        JSONArray stored = new JSONObject(SignedIn.http("/rest/aggregation/favoriteList?access_token=" + me.getAccessToken(), null)).getJSONArray("data");
        assertEquals(1, stored.length());
        assertEquals(String.valueOf(fid), stored.getJSONObject(0).getString("objId"));
    }

    private static List<String> shown(ListView list, List<String> into) {
        into.clear();
        FavoriteAdapter adapter = (FavoriteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < adapter.getCount(); i++) into.add(((YYFavoriteList.Favorite) adapter.getItem(i)).getContent());
        return into;
    }
}
