package com.selrivo.youpu.fav;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.fav.adapter.FavoriteAdapter;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.selrivo.youpu.feed.FeedSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Favourite search by type: the file filter lists the file favourites only; by keyword, in any case. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FavoriteSearchActivityTest {

    @Test
    public void theFileFilterListsFileFavourites() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        favourite(me, "6", "Wifi password is guest123", "{\"content\":\"Wifi password is guest123\"}");
        favourite(me, "7", "contract.pdf", "{\"fileName\":\"contract.pdf\",\"fileExtension\":\"pdf\",\"fileSize\":2048,\"attachId\":\"a1\"}");

        FavoriteSearchActivity search = Robolectric.buildActivity(FavoriteSearchActivity.class).setup().get();
        search.findViewById(R.id.search_file).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.refresh_list)).getRefreshableView();
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            FavoriteAdapter adapter = (FavoriteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) shown.add(((YYFavoriteList.Favorite) adapter.getItem(i)).getContent());
            return !shown.isEmpty();
        });
        assertEquals(List.of("contract.pdf"), shown);
    }

    @Test
    public void theKeywordFindsAFavouriteInAnyCase() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        favourite(me, "6", "Elevator B maintenance on Friday", "{\"content\":\"Elevator B maintenance on Friday\"}");

        FavoriteSearchActivity search = Robolectric.buildActivity(FavoriteSearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.chat_search_et);
        field.setText("elevator");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.refresh_list)).getRefreshableView();
        View none = search.findViewById(R.id.tv_empty_result_container);
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            FavoriteAdapter adapter = (FavoriteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) shown.add(((YYFavoriteList.Favorite) adapter.getItem(i)).getContent());
            return !shown.isEmpty() || none.isShown();
        });
        assertEquals(List.of("Elevator B maintenance on Friday"), shown);
    }

    @Test
    public void aPullUpBeforeTheFirstSearchListsItsPage() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        favourite(me, "6", "Canteen menu for Monday", "{\"content\":\"Canteen menu for Monday\"}");

        FavoriteSearchActivity search = Robolectric.buildActivity(FavoriteSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.chat_search_et)).setText("canteen");
        PullToRefreshListView refresh = search.findViewById(R.id.refresh_list);
        search.onPullUpToRefresh(refresh);
        SignedIn.waitFor(() -> search.findViewById(R.id.tv_empty_result_container).isShown()); // page 2 holds none
        search.onPullDownToRefresh(refresh);
        ListView list = refresh.getRefreshableView();
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            FavoriteAdapter adapter = (FavoriteAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) shown.add(((YYFavoriteList.Favorite) adapter.getItem(i)).getContent());
            return !shown.isEmpty();
        });
        assertEquals(List.of("Canteen menu for Monday"), shown);
    }

    private static void favourite(LoginInfo me, String favType, String content, String message) throws Exception {
        String extra = "{\"chatId\":\"3002\",\"chatType\":\"chat\",\"content\":" + org.json.JSONObject.quote(message) + "}";
        SignedIn.http("/rest/aggregation/addFavorite", "access_token=" + me.getAccessToken() + "&favMid=3002&objType=2&objId=m" + favType
                + "&favType=" + favType + "&content=" + URLEncoder.encode(content, StandardCharsets.UTF_8)
                + "&extra=" + URLEncoder.encode(extra, StandardCharsets.UTF_8));
    }
}
