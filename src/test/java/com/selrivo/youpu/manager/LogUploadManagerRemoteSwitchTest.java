package com.selrivo.youpu.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.sns.im.ImSignedIn;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote log switch: the console turns a user's switch on; the start-up batch request after the IM login hears
 * it (user_status), the app uploads its logs, reports them, and turns the switch off again.
 */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LogUploadManagerRemoteSwitchTest {

    @Test
    public void aSwitchedOnUserUploadsLogsOnceAndTheSwitchGoesOff() throws Exception {
        StandIns.start();
        // the device is on wifi (on a mobile network a poor connection postpones the upload)
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SignedIn.http("/mobile-security/problem/updateEnable", "{\"memberId\":3001,\"enable\":1}"); // the console
        LogUploadManager.setLogEnabled(true); // the user had logging on (the about page's seven taps)
        EsnLogger.w("Sync", "sync failed", true);
        InjectionInitializer.init(); // as the start-up: the uploader's HTTP client

        ImSignedIn.as("alice", "alice123"); // the IM login sends the start-up batch request
        SignedIn.waitFor(() -> reports().contains("用户memberId：3001") && logSwitch() == 0);

        String reports = reports();
        assertTrue(reports, reports.contains("用户memberId：3001") && reports.matches("(?s).*日志标识\\(fid\\)：\\d+.*"));
        assertEquals(0, logSwitch());
    }

    private static String reports() {
        try {
            return SignedIn.http("/standin/logReports", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int logSwitch() {
        try {
            return JsonParser.parseString(SignedIn.http("/standin/logSwitch?user=3001", null)).getAsJsonObject().get("data").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
