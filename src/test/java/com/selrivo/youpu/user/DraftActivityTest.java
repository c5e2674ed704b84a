package com.selrivo.youpu.user;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.vo.Draft;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The drafts job: a post that failed to send is listed in the drafts box, and deleting it there removes it. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {

    @Test
    public void failedPostIsListedAndDeleted() throws Exception {
        MeSignedIn.as("alice", "alice123");
        // as FeedOperateActivity keeps a post it could not send (status 1: sending failed)
        DraftInfo.insertDraft(Draft.Type.FEED_SPEECH, "job-1", System.currentTimeMillis(), 0L,
                "{\"content\":\"Quarterly numbers are in\"}", "", "", 1);

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        SignedIn.waitFor(() -> list(drafts).getAdapter() != null && list(drafts).getAdapter().getCount() > list(drafts).getHeaderViewsCount() + list(drafts).getFooterViewsCount());
        ListView list = list(drafts);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list); // after the pull header
        assertEquals("Quarterly numbers are in", ((TextView) row.findViewById(R.id.content_tv)).getText().toString());

        drafts.findViewById(R.id.nav_right_tv).performClick(); // edit
        Taps.pause();
        row.findViewById(R.id.operation_iv).performClick(); // delete
        SignedIn.waitFor(() -> DraftInfo.getDraftCount() == 0);
        assertEquals(0, DraftInfo.getDraftCount());
    }

    private static ListView list(DraftActivity drafts) {
        return ((PullToRefreshListView) drafts.findViewById(R.id.xListView)).getRefreshableView();
    }
}
