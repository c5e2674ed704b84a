package com.selrivo.youpu.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The plug-in job: a page asks for a live broadcast; the plug-in is fetched, installed into the plug-in host and its screen opened with the page's arguments. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class RePluginManagerTest {

    @Test
    public void livePluginIsInstalledAndOpenedWithThePagesArguments() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InjectionInitializer.init(); // the start-up hands its OkHttp client to galderel.http
        SignedIn.as("alice", "alice123");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // on Wi-Fi the plug-in downloads at once
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");

        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"livePush\",\"data\":{\"pushurl\":\"rtmp://live.example/room/7\",\"videoResolution\":2},\"callbackId\":\"cb_1\"}]");
        SignedIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("live_video", opened.getComponent().getPackageName());
        assertEquals("com.live.LiveActivity", opened.getComponent().getClassName());
        assertEquals("rtmp://live.example/room/7", opened.getStringExtra("pushurl"));
        assertEquals(2, opened.getIntExtra("videoResolution", 0));
    }
}
