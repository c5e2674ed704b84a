package com.selrivo.youpu.manager;

import android.app.Dialog;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.user.MeSignedIn;
import com.selrivo.youpu.user.SettingAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The update-check job: "new version" in About asks the backend, which offers the release published after this build. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AppUpdateManagerTest {

    @Test
    public void newerReleaseIsOffered() throws Exception {
        MeSignedIn.as("alice", "alice123");
        SignedIn.http("/standin/release", "versionCode=13100&releaseNote=Faster+sync&packageUrl=http%3A%2F%2F127.0.0.1%2Fyoupu.apk");

        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        Taps.pause();
        about.findViewById(R.id.new_version_rl).performClick();
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(about.getString(R.string.app_update), ((TextView) offer.findViewById(R.id.title)).getText().toString());
        assertEquals("Faster sync", ((TextView) offer.findViewById(R.id.message)).getText().toString());
    }
}
