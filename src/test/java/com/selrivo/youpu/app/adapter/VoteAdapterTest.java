package com.selrivo.youpu.app.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.view.VoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A vote list bound by VoteAdapter: a ballot cast in a row reaches the list's vote listener. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VoteAdapterTest {

    @Test
    public void aBallotInARowReachesTheListener() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up does
        String token = "?access_token=" + me.getAccessToken();
        SignedIn.http("/rest/vote/addvote" + token, "title=Team%20lunch&end_date=2099-01-01%2000:00"
                + "&aggregation_range=" + URLEncoder.encode("{\"qz\":[1001]}", StandardCharsets.UTF_8)
                + "&textOption=" + URLEncoder.encode("[\"Noodles\",\"Dumplings\"]", StandardCharsets.UTF_8));
        List<Vote> votes = (List<Vote>) GsonUtils.getJmodel(SignedIn.http("/rest/aggregation/getFeedListInQZ24" + token
                + "&type=65&count=10&category=totalMe&categoryId=0", null), new TypeToken<List<Vote>>() {
        }.getType()).getData();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Vote[] voted = new Vote[1];
        VoteAdapter adapter = new VoteAdapter(activity, R.layout.item_vote) {
        };
        adapter.setOnVoteListener(new VoteView.OnVoteListener() {
            @Override
            public void onVoted(Vote vote) {
                voted[0] = vote;
            }

            @Override
            public void onDeleted(Vote vote) {
            }
        });
        adapter.setData(votes);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        SignedIn.waitFor(() -> list.getChildCount() > 0);
        ListView options = list.getChildAt(0).findViewById(R.id.vote_optionlist);
        SignedIn.waitFor(() -> options.getChildCount() == 2);

        Taps.pause();
        options.getChildAt(1).findViewById(R.id.option_check).performClick(); // Dumplings
        Taps.pause();
        list.getChildAt(0).findViewById(R.id.btn_vote).performClick();
        SignedIn.waitFor(() -> voted[0] != null);

        assertEquals("1", voted[0].getIsjoined());
    }
}
