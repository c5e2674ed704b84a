package com.selrivo.youpu.user;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/** Log upload from the about page: seven quick taps show the upload row; the zipped logs are uploaded and the report naming them reaches the server. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {

    @Test
    public void uploadedLogsAreReported() throws Exception {
        MeSignedIn.as("alice", "alice123");
        com.selrivo.youpu.manager.InjectionInitializer.init(); // as the start-up: the uploader's HTTP client
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        for (int i = 0; i < 7; i++) {
            Taps.shown(about.findViewById(R.id.ll_show_log)); // seven quick taps turn logging on
        }
        EsnLogger.w("Sync", "sync failed", true); // a line the app keeps in its log file
        SignedIn.waitFor(() -> !EsnLogger.getAllFile().isEmpty());
        Taps.pause();
        Taps.shown(about.findViewById(R.id.rl_upload_log)); // the switch shows the upload row

        SignedIn.waitFor(() -> reports().contains("fid"));
        String reports = reports();
        assertTrue(reports, reports.contains("用户memberId：3001") && reports.matches("(?s).*日志标识\\(fid\\)：\\d+.*"));
    }

    private static String reports() {
        try {
            return SignedIn.http("/standin/logReports", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
