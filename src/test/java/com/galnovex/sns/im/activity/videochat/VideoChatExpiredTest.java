package com.galnovex.sns.im.activity.videochat;

import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfoList;
import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** alice rings bob, who is offline, and leaves without 挂断: the call service ends the call when its keep-alive stops, and bob, signing in later, is told as by a cancel: the ringing screen that the stale invite opens closes. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VideoChatExpiredTest {

    @Test
    public void aCallLeftWithoutHangingUpStopsRingingOnBobsPhone() throws Exception {
        StandIns.start();
        String aliceToken = GsonUtils.getJmodel(SignedIn.http("/rest/unifiedLogin/login", "username=alice&password=alice123"),
                LoginInfoList.class).getData().getUser().getAccessToken(); // alice's phone rings bob, as VideoChatPresenter.startVideoChat asks, then is gone
        SignedIn.http("/upesnlive/rest/v1/client/video/call/3001/create/3002?callType=audio&accessToken=" + aliceToken, "");
        Thread.sleep(30000); // no keep-alive for 30 s: the call has ended
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("\"cancel\""));

        ImSignedIn.as("bob", "bob123"); // bob's phone gets the invite and its end at once
        ImSignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "video_chat_cancel".equals(i.getAction())));
        VideoChatActivity call = Robolectric.buildActivity(VideoChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get(); // the screen opens only now
        assertEquals(VideoChatActivity.TYPE_RECEIVE, call.getIntent().getStringExtra(VideoChatActivity.CHAT_TYPE));
        assertTrue(call.isFinishing());
    }
}
