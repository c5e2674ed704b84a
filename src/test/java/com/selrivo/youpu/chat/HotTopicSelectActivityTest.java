package com.selrivo.youpu.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.feed.FeedSignedIn;
import com.selrivo.youpu.view.SearchView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hot-topic picker of the feed composer: it lists the space's topics, narrows them to a typed keyword, and the one picked goes into the feed as #name#. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class HotTopicSelectActivityTest {

    @Test
    public void aSearchedTopicIsPickedIntoTheFeed() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        for (String name : new String[]{"Quarterly Review", "Team Lunch", "Review Guidelines"}) {
            SignedIn.http("/rest/addtopic", "access_token=" + me.getAccessToken() + "&name=" + name.replace(" ", "%20"));
        }
        FeedOperateActivity compose = Robolectric.buildActivity(FeedOperateActivity.class,
                new Intent().putExtra("KEY_VIEW_MODE", 1)).setup().get();
        compose.findViewById(R.id.topic).performClick();
        Intent started = shadowOf(compose).getNextStartedActivity();
        assertEquals(HotTopicSelectActivity.class.getName(), started.getComponent().getClassName());
        HotTopicSelectActivity picker = Robolectric.buildActivity(HotTopicSelectActivity.class, started).setup().visible().get();
        ListView list = ((PullToRefreshListView) picker.findViewById(R.id.xListView)).getRefreshableView();
        SignedIn.waitFor(() -> titles(list).size() == 3);
        assertEquals(3, titles(list).size());

        ((SearchView) picker.findViewById(R.id.search_view)).getEditText().setText("review");
        SignedIn.waitFor(() -> titles(list).size() == 2);
        assertEquals(List.of("#Review Guidelines#", "#Quarterly Review#"), titles(list));

        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(compose).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String text = ((EditWithAttachmentView) compose.findViewById(R.id.content_with_attachment)).getEditText().getText().toString();
        assertEquals("#Review Guidelines# ", text);
    }

    @Test
    public void theNextPageOfASearchIsListedOnce() throws Exception {
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        List<String> ids = new ArrayList<>();
        try {
            for (int i = 1; i <= 35; i++) {
                String reply = SignedIn.http("/rest/addtopic", "access_token=" + me.getAccessToken() + "&name=Sprint%20" + i);
                ids.add(new JSONObject(reply).getJSONObject("data").get("id").toString());
            }
            HotTopicSelectActivity picker = Robolectric.buildActivity(HotTopicSelectActivity.class).setup().visible().get();
            PullToRefreshListView pull = picker.findViewById(R.id.xListView);
            ListView list = pull.getRefreshableView();
            ((SearchView) picker.findViewById(R.id.search_view)).getEditText().setText("sprint");
            SignedIn.waitFor(() -> titles(list).size() == 30);
            assertEquals(30, titles(list).size());

            pull.setRefreshing(); // the pull-up at the end of the search results
            SignedIn.waitFor(() -> titles(list).size() >= 35);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(35, titles(list).size());
        } finally {
            for (String id : ids) {
                SignedIn.http("/rest/deltopic", "access_token=" + me.getAccessToken() + "&topicId=" + id);
            }
        }
    }

    /** The topic titles the list shows, below its headers (the pull header, the create-topic row). */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.item_topic_search_title)).getText().toString());
        }
        return titles;
    }
}
