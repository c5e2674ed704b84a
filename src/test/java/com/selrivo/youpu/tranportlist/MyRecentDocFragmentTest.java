package com.selrivo.youpu.tranportlist;

import android.view.View;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.view.TabHorizontalScrollView;
import com.galnovex.chaoke.base.esn.vo.RecentDoc;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.feed.FeedSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** My transfer list's first tab: the documents the user viewed lately, newest first. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MyRecentDocFragmentTest {

    @Test
    public void listsTheRecentDocuments() throws Exception {
        FeedSignedIn.as("alice", "alice123");
        TransportListActivity transfers = Robolectric.buildActivity(TransportListActivity.class).setup().get();
        TabHorizontalScrollView tabs = transfers.findViewById(R.id.tab_listView);
        MyRecentDocFragment recent = (MyRecentDocFragment) tabs.getItem(0);
        ListView list = ((PullToRefreshListView) recent.getView().findViewById(R.id.list)).getRefreshableView();
        List<String> shown = new ArrayList<>();
        SignedIn.waitFor(() -> {
            shown.clear();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof RecentDoc.Doc) shown.add(((RecentDoc.Doc) item).getFileName());
            }
            return !shown.isEmpty();
        });
        assertEquals(List.of("Budget draft.xlsx", "Roadmap 2027.pptx"), shown);
    }

    @Test
    public void cancelLeavesTheEditMode() throws Exception {
        FeedSignedIn.as("alice", "alice123");
        TransportListActivity transfers = Robolectric.buildActivity(TransportListActivity.class).setup().visible().get();
        TabHorizontalScrollView tabs = transfers.findViewById(R.id.tab_listView);
        MyRecentDocFragment recent = (MyRecentDocFragment) tabs.getItem(0);
        View confirm = recent.getView().findViewById(R.id.confirm_view);
        Taps.pause();
        Taps.shown(transfers.findViewById(R.id.nav_right_tv)); // 多选
        SignedIn.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        Taps.pause();
        Taps.shown(recent.getView().findViewById(R.id.cancel_btn));
        SignedIn.waitFor(() -> confirm.getVisibility() == View.GONE);
        assertEquals(View.GONE, confirm.getVisibility());
    }
}
