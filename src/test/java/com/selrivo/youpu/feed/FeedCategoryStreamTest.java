package com.selrivo.youpu.feed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A category's feed stream: lists the category's feeds only; an admin pins one from its menu and it moves to the top. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedCategoryStreamTest {

    @Test
    public void listsTheCategoryAndPinsAFeed() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        String typeId = new JSONObject(SignedIn.http("/rest/addtype", "access_token=" + me.getAccessToken() + "&title=Sales"))
                .getJSONArray("data").getJSONObject(0).getString("id");
        FeedSignedIn.post(me.getAccessToken(), "Pricing sheet v1", "feedTypeId=" + typeId);
        FeedSignedIn.post(me.getAccessToken(), "Canteen is open", null);
        FeedSignedIn.post(me.getAccessToken(), "Pricing sheet v2", "feedTypeId=" + typeId);

        FeedActivity stream = Robolectric.buildActivity(FeedActivity.class, new Intent().putExtra("extra_category", "feedType")
                .putExtra("extra_category_name", "Sales").putExtra("extra_category_id", Integer.parseInt(typeId))).setup().get();
        FeedActivity.FeedListFragment fragment = null;
        for (Fragment f : stream.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedActivity.FeedListFragment) fragment = (FeedActivity.FeedListFragment) f;
        }
        FeedActivity.FeedListFragment list = fragment;
        SignedIn.waitFor(() -> contents(list).size() == 2);
        assertEquals(List.of("Pricing sheet v2", "Pricing sheet v1"), contents(list));

        // the older one's menu: pin it
        ListView rows = list.listView.getRefreshableView();
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.getChildAt(rows.getHeaderViewsCount() + 1 - rows.getFirstVisiblePosition()).findViewById(R.id.more_operation).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.findViewById(R.id.dialog_top).performClick();
        SignedIn.waitFor(() -> contents(list).size() == 2 && "Pricing sheet v1".equals(contents(list).get(0)));
        assertEquals(List.of("Pricing sheet v1", "Pricing sheet v2"), contents(list));
    }

    private static List<String> contents(FeedActivity.FeedListFragment fragment) {
        List<String> contents = new ArrayList<>();
        if (fragment.feedAdapter.getJobs() != null) {
            for (Object job : fragment.feedAdapter.getJobs()) contents.add(((BaseJob) job).getContent());
        }
        return contents;
    }
}
