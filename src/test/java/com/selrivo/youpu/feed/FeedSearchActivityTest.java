package com.selrivo.youpu.feed;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feed search: a keyword typed and searched lists the feeds whose text holds it, and no others; one no feed holds says so. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedSearchActivityTest {

    @Test
    public void aKeywordListsTheFeedsHoldingIt() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        FeedSignedIn.post(bob, "Budget review on Tuesday", null);
        FeedSignedIn.post(me.getAccessToken(), "Parking is closed", null);
        FeedSignedIn.post(me.getAccessToken(), "New budget template uploaded", null);

        FeedSearchActivity search = Robolectric.buildActivity(FeedSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.app_list_search)).setText("budget");
        search.findViewById(R.id.search_feed_ll).performClick();
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.refresh_list)).getRefreshableView();
        List<String> found = new ArrayList<>();
        SignedIn.waitFor(() -> {
            found.clear();
            FeedListAdapter adapter = (FeedListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            if (adapter.getJobs() != null) for (Object job : adapter.getJobs()) found.add(((BaseJob) job).getContent());
            return !found.isEmpty();
        });
        assertEquals(List.of("New budget template uploaded", "Budget review on Tuesday"), found);
    }

    @Test
    public void aKeywordNoFeedHoldsSaysSo() throws Exception {
        FeedSignedIn.as("alice", "alice123");
        FeedSearchActivity search = Robolectric.buildActivity(FeedSearchActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.app_list_search)).setText("zzzq");
        search.findViewById(R.id.search_feed_ll).performClick();
        TextView none = search.findViewById(R.id.tv_empty_result);
        SignedIn.waitFor(none::isShown);
        assertTrue(none.isShown() && none.getText().toString().contains("zzzq"));
    }
}
