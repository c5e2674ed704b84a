package com.selrivo.youpu.app.vote;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.chaoke.base.esn.vo.VoteOption;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The create-vote job: from the vote list, a vote for the whole company is created (its third option added with 添加选项) and listed back with its options; its time left reads whole. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AddVoteActivityTest {

    @Test
    public void newVoteIsListed() throws Exception {
        SignedIn.as("alice", "alice123");
        // the image loader the manifest's Application sets up at start (YSApplicationLike)
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication());
        VoteActivity list = Robolectric.buildActivity(VoteActivity.class).setup().get();
        Taps.pause();
        list.findViewById(R.id.nav_right_tv).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        ActivityController<AddVoteActivity> add = Robolectric.buildActivity(AddVoteActivity.class, addIntent).setup();

        // scope: the whole company
        Taps.pause();
        add.get().findViewById(R.id.tv_vote_add_scope).performClick();
        VoteScopeActivity scope = Robolectric.buildActivity(VoteScopeActivity.class, shadowOf(add.get()).getNextStartedActivity()).setup().get();
        Taps.pause();
        scope.findViewById(R.id.rl_public).performClick();
        Taps.pause();
        scope.findViewById(R.id.nav_right_tv).performClick();
        assertTrue(scope.isFinishing());
        add.pause().resume();
        Taps.pause();

        RecyclerView votes = add.get().findViewById(R.id.rv_add_vote);
        View item = votes.getChildAt(0);
        ((EditText) item.findViewById(R.id.et_vote_add_title)).setText("Team lunch");
        RecyclerView options = item.findViewById(R.id.rv_add_vote_option);
        Taps.pause();
        ((EditText) options.getChildAt(0).findViewById(R.id.et_add_vote_option_content)).setText("Noodles");
        ((EditText) options.getChildAt(1).findViewById(R.id.et_add_vote_option_content)).setText("Dumplings");
        TextView addOption = item.findViewById(R.id.tv_vote_add);
        assertEquals("添加选项", addOption.getText().toString());
        Taps.shown(addOption);
        Taps.pause();
        RecyclerView three = votes.getChildAt(0).findViewById(R.id.rv_add_vote_option);
        ((EditText) three.getChildAt(2).findViewById(R.id.et_add_vote_option_content)).setText("Rice");
        Taps.pause();
        add.get().findViewById(R.id.nav_right_tv).performClick();
        SignedIn.waitFor(() -> add.get().isFinishing());
        assertTrue(add.get().isFinishing());
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);

        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_vote)).getRefreshableView();
        List<Vote> listed = new ArrayList<>();
        SignedIn.waitFor(() -> {
            listed.clear();
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (lv.getAdapter().getItem(i) instanceof Vote) listed.add((Vote) lv.getAdapter().getItem(i));
            }
            return !listed.isEmpty();
        });
        assertEquals("Team lunch", listed.get(0).getTitle());
        List<String> texts = new ArrayList<>();
        for (VoteOption o : listed.get(0).getOptionlist()) texts.add(o.getOption_value());
        assertEquals("[Noodles, Dumplings, Rice]", texts.toString());
    }

    @Test
    public void aVoteEndingInADayHasADayLeft() {
        // the default end, a day on, less the seconds gone since: 60 minutes carry into the hour and 24 hours into the day
        assertEquals("1天", RelativeDateFormat.formatTimeByCurrentTime2(System.currentTimeMillis() / 1000 + 24 * 60 * 60 - 1));
    }
}
