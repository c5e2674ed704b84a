package com.selrivo.youpu.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.selrivo.youpu.attachment.WebBrowserActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video screen job: a page places a video player over itself with its title at the page's position, and closes it again. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {

    @Test
    public void aPagePlacesAndClosesAVideo() throws Exception {
        SignedIn.as("alice", "alice123");
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");
        String video = StandIns.baseUrl() + "/standin/workbench/h5.notice/training.mp4";
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage("[{\"handlerName\":\"videoPlay\",\"data\":{\"url\":\""
                + video + "\",\"title\":\"Safety training\",\"width\":300,\"height\":200,\"top\":40,\"left\":10,\"progressBarColor\":\"#FF8800\"},\"callbackId\":\"cb_1\"}]");
        ViewGroup web = page.getFragment().getWebView();
        SignedIn.waitFor(() -> player(web) != null);

        VideoPlayerView player = player(web);
        assertEquals(video, player.n);
        assertEquals("Safety training", player.titleView.getText().toString());
        float density = page.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(300 * density), player.getLayoutParams().width, 1);
        assertEquals(Math.round(40 * density), ((android.widget.AbsoluteLayout.LayoutParams) player.getLayoutParams()).y, 1);

        page.getFragment().getBridgeManager().getWebClient().processQueueMessage(
                "[{\"handlerName\":\"closeOverlay\",\"data\":{},\"callbackId\":\"cb_2\"}]");
        SignedIn.waitFor(() -> player(web) == null);
        assertNull(player(web));
    }

    @Test
    public void confirmingTheMobileNetworkWarningShowsThePlayingVideoAsPlaying() throws Exception {
        SignedIn.as("alice", "alice123");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WebBrowserActivity page = open(StandIns.baseUrl() + "/standin/workbench/h5.notice/index.html");
        String video = StandIns.baseUrl() + "/standin/workbench/h5.notice/training.mp4";
        page.getFragment().getBridgeManager().getWebClient().processQueueMessage("[{\"handlerName\":\"videoPlay\",\"data\":{\"url\":\""
                + video + "\",\"title\":\"Safety training\",\"width\":300,\"height\":200,\"top\":40,\"left\":10,\"progressBarColor\":\"#FF8800\",\"isAutoPlaying\":true},\"callbackId\":\"cb_1\"}]");
        ViewGroup web = page.getFragment().getWebView();
        SignedIn.waitFor(() -> player(web) != null && player(web).j == 2);
        VideoPlayerView player = player(web);

        // The phone leaves Wi-Fi for the mobile network: VideoPlayHandler's network observer pauses and asks.
        player.resumeAfterNetworkCheck();
        assertEquals(5, player.j);
        shadowOf(Looper.getMainLooper()).idle();
        Taps.shown(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn));

        assertTrue(b.a.a.a_2.a().e.isPlaying());
        assertEquals(2, player.j);
    }

    private static VideoPlayerView player(ViewGroup web) {
        for (int i = 0; i < web.getChildCount(); i++) {
            if (web.getChildAt(i) instanceof VideoPlayerView) {
                return (VideoPlayerView) web.getChildAt(i);
            }
        }
        return null;
    }
}
