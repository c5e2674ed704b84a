package com.selrivo.youpu.feed;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.user.MeActivity;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed stream: Me → 发言 opens the user's feeds page, one tab per space, listing the user's own feeds there, newest first. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {

    @Test
    public void theSpaceTabListsTheUsersOwnFeedsNewestFirst() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        LoginInfo me = MeSignedIn.as("alice", "alice123");
        FeedSignedIn.post(me.getAccessToken(), "Quarterly plan is ready", null);
        FeedSignedIn.post(bob, "Bob was here", null);
        FeedSignedIn.post(me.getAccessToken(), "Release went out", null);

        MeActivity meScreen = Robolectric.buildActivity(MeActivity.class).setup().get();
        SignedIn.waitFor(() -> "Alice Wang".equals(((TextView) meScreen.findViewById(R.id.name_tv)).getText().toString()));
        meScreen.findViewById(R.id.ll_speech).performClick();
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class, shadowOf(meScreen).getNextStartedActivity()).setup().get();
        List<String> contents = new ArrayList<>();
        SignedIn.waitFor(() -> {
            contents.clear();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FeedActivity.FeedListFragment && ((FeedActivity.FeedListFragment) f).feedAdapter.getJobs() != null) {
                    for (Object job : ((FeedActivity.FeedListFragment) f).feedAdapter.getJobs()) contents.add(((BaseJob) job).getContent());
                }
            }
            return !contents.isEmpty();
        });
        assertEquals(List.of("Release went out", "Quarterly plan is ready"), contents);
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0);
        assertEquals("Galnovex Demo Co.", tab.getText().toString());
        assertTrue(tab.getWidth() > 0); // the tab's label is drawn
    }
}
