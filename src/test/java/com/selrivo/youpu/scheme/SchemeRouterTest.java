package com.selrivo.youpu.scheme;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.vote.VoteDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The deep-link job: an esn:// link of a shared vote opens the main screen and the vote. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SchemeRouterTest {

    @Test
    public void sharedVoteLinkOpensTheVote() throws Exception {
        SignedIn.as("alice", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("esn://app.example/voteDetail?id=7"));
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(SchemeRouter.class.getName(), handler.activityInfo.name);

        SchemeRouter router = Robolectric.buildActivity(SchemeRouter.class, link).setup().get();
        ShadowActivity shadow = shadowOf(router);
        Intent vote = shadow.getNextStartedActivity(); // the latest first
        assertEquals(VoteDetailActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals(7, vote.getIntExtra("vote_id", 0));
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(router.isFinishing());
    }

    @Test
    public void aVoteLinkWithoutIdClosesTheRouter() throws Exception {
        SignedIn.as("alice", "alice123");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("esn://app.example/voteDetail"));
        SchemeRouter router = Robolectric.buildActivity(SchemeRouter.class, link).setup().get();
        assertTrue(router.isFinishing());
    }
}
