package com.selrivo.youpu.feed;

import androidx.fragment.app.Fragment;

import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The feed stream: a user's feeds page (from "my feeds") shows one tab per space, listing that user's own feeds there, newest first. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {

    @Test
    public void theSpaceTabListsTheUsersOwnFeedsNewestFirst() throws Exception {
        String bob = FeedSignedIn.tokenOf("bob", "bob123");
        LoginInfo me = FeedSignedIn.as("alice", "alice123");
        FeedSignedIn.post(me.getAccessToken(), "Quarterly plan is ready", null);
        FeedSignedIn.post(bob, "Bob was here", null);
        FeedSignedIn.post(me.getAccessToken(), "Release went out", null);

        Intent intent = new Intent().putExtra("user_info", UserInfoManager.getInstance().getUserInfo().toString());
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class, intent).setup().get();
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
    }
}
