package com.selrivo.youpu.login;

import android.app.Activity;
import android.content.Context;
import android.widget.Switch;

import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.standin.DeviceKeyStore;
import com.selrivo.youpu.user.MeSignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The fingerprint lock job: a verified fingerprint turns the lock on in the settings, and the lock screen opens to the user's finger. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class FingerprintSettingActivityTest {

    /** The fingerprint dialog is on the screen. */
    private static boolean asking(Activity screen) {
        return screen.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof FingerprintDialog && f.isResumed());
    }

    @Test
    public void theLockIsTurnedOnAndOpensToTheFinger() throws Exception {
        MeSignedIn.as("alice", "alice123");
        // the device's sensor, with a finger enrolled, and its key store
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        DeviceKeyStore.install();

        FingerprintSettingActivity settings = Robolectric.buildActivity(FingerprintSettingActivity.class).setup().get();
        Switch lock = settings.findViewById(R.id.finger_password_switch);
        lock.setPressed(true);
        lock.performClick();
        SignedIn.waitFor(() -> asking(settings));
        assertFalse(FingerprintHelper.SpManager.isFingerprintUnlockOpen()); // not before the finger is verified
        sensor.authenticationSucceeds();
        SignedIn.waitFor(() -> !asking(settings));
        assertTrue(FingerprintHelper.SpManager.isFingerprintUnlockOpen());
        assertTrue(lock.isChecked());

        // the app comes back: the lock screen asks for the finger
        FingerprintHelper.SpManager.setAppStart(true);
        assertTrue(FingerprintHelper.SpManager.needFingerprintAuth());
        FingerprintUnlockActivity unlock = Robolectric.buildActivity(FingerprintUnlockActivity.class).setup().get();
        SignedIn.waitFor(() -> asking(unlock));
        sensor.authenticationSucceeds();
        SignedIn.waitFor(unlock::isFinishing);
        assertTrue(unlock.isFinishing());
        assertFalse(FingerprintHelper.SpManager.needFingerprintAuth());
    }
}
