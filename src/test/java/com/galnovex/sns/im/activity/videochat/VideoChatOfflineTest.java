package com.galnovex.sns.im.activity.videochat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galnovex.sns.im.ImSignedIn;
import com.selrivo.youpu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With the phone offline, alice's call to bob says the network is unavailable and its screen closes, without a crash. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VideoChatOfflineTest {

    @Test
    public void anOfflineCallScreenClosesCleanly() throws Exception {
        ImSignedIn.as("alice", "alice123");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, VideoChatActivity.class);
        intent.putExtra(VideoChatActivity.CHAT_MEDIA_TYPE, VideoChatActivity.TYPE_VIDEO);
        intent.putExtra(VideoChatActivity.CHAT_TYPE, VideoChatActivity.TYPE_SEND);
        intent.putExtra(VideoChatActivity.RECEIVE_ID, "3002");
        intent.putExtra(VideoChatActivity.USER_NAME, "Bob Li");
        ActivityController<VideoChatActivity> screen = Robolectric.buildActivity(VideoChatActivity.class, intent).setup();
        assertEquals(app.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy(); // the finished screen closes
    }
}
