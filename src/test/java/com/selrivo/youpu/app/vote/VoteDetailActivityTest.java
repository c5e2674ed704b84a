package com.selrivo.youpu.app.vote;

import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vote job after creating: from the vote list the user opens a vote, casts a ballot for an option and sees the result; the list then shows who joined and the time left. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VoteDetailActivityTest {

    @Test
    public void aBallotShowsTheResult() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as YSApplicationLike's start-up
        SignedIn.http("/rest/vote/addvote?access_token=" + me.getAccessToken(), "title=Team%20lunch&end_date=2099-01-01%2000:00"
                + "&aggregation_range=" + URLEncoder.encode("{\"qz\":[1001]}", StandardCharsets.UTF_8)
                + "&textOption=" + URLEncoder.encode("[\"Noodles\",\"Dumplings\"]", StandardCharsets.UTF_8));
        VoteActivity votes = Robolectric.buildActivity(VoteActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) votes.findViewById(R.id.lv_vote)).getRefreshableView();
        SignedIn.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);

        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, shadowOf(votes).getNextStartedActivity()).setup().get();
        ListView options = detail.findViewById(R.id.vote_optionlist);
        SignedIn.waitFor(() -> options.getChildCount() == 2);
        Taps.pause();
        options.getChildAt(1).findViewById(R.id.option_check).performClick(); // Dumplings
        Taps.pause();
        detail.findViewById(R.id.btn_vote).performClick();
        TextView button = detail.findViewById(R.id.tv_vote);
        SignedIn.waitFor(() -> detail.getString(R.string.feed_voted).contentEquals(button.getText()));

        assertEquals(detail.getString(R.string.feed_voted), button.getText().toString());
        assertEquals("   100%", ((TextView) options.getChildAt(1).findViewById(R.id.option_parent)).getText().toString());
        assertEquals("   0%", ((TextView) options.getChildAt(0).findViewById(R.id.option_parent)).getText().toString());

        // back in the list, the vote's row counts who joined and the time left
        VoteActivity again = Robolectric.buildActivity(VoteActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) again.findViewById(R.id.lv_vote)).getRefreshableView();
        SignedIn.waitFor(() -> rows.getChildCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        assertEquals("1人参与", ((TextView) rows.getChildAt(first).findViewById(R.id.tv_join_num)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(first).findViewById(R.id.vote_left)).getText().toString().matches(".* \\d+天.*后结束"));
    }
}
