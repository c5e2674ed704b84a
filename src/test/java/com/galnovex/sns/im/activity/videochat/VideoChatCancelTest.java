package com.galnovex.sns.im.activity.videochat;

import android.content.Intent;
import android.os.Looper;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 挂断 withdraws alice's ringing call to bob, however soon the call service's "created" comes: bob is told "cancel" and the screen closes. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VideoChatCancelTest {

    @Test
    public void hangingUpWithdrawsTheCall() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ShadowMediaPlayer.setMediaInfoProvider(source -> { // a slow phone: the ring tone loads only after "created" has come
            try {
                for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end && shadowOf(RuntimeEnvironment.getApplication())
                        .getBroadcastIntents().stream().noneMatch(i -> "video_chat_created".equals(i.getAction())); ) Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoChatActivity.class);
        intent.putExtra(VideoChatActivity.CHAT_MEDIA_TYPE, VideoChatActivity.TYPE_VIDEO);
        intent.putExtra(VideoChatActivity.CHAT_TYPE, VideoChatActivity.TYPE_SEND);
        intent.putExtra(VideoChatActivity.RECEIVE_ID, "3002");
        intent.putExtra(VideoChatActivity.USER_NAME, "Bob Li");
        VideoChatActivity call = Robolectric.buildActivity(VideoChatActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().dismiss(); // the WLAN notice's 确定
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // "created" is heard; a frame lays the screen out

        Taps.shown(call.findViewById(R.id.sender_end_call));
        assertTrue(call.isFinishing());
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("\"cancel\""));
        assertTrue(StandIns.imServer().waitingFor("3002").toString().contains("\"cancel\""));
    }
}
