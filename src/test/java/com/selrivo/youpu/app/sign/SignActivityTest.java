package com.selrivo.youpu.app.sign;

import android.Manifest;
import android.app.Application;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Simple sign-in: a tap on the sign button signs in at the device's position, and the user's record lists it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void aTapSignsInAtTheDevicePosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("amap.latitude", "31.2304");
        System.setProperty("amap.longitude", "121.4737");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();   // what the app's start-up sets up

        signs(alice);
        String listed = SignedIn.http("/rest/sign/getRecord?access_token=" + alice.getAccessToken(), null);
        // the position is sent in Baidu coordinates (AMapLocator.convertCoordinate)
        assertTrue(listed, listed.contains("\"sign_address\":\"31.23"));
    }

    /** The user taps the sign screen's sign button; answers the screen once the user's record lists the sign. */
    static SignActivity signs(LoginInfo user) throws InterruptedException {
        SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        activity.findViewById(R.id.iv_sign).performClick();
        String records = "/rest/sign/getRecord?access_token=" + user.getAccessToken();
        SignedIn.waitFor(() -> {
            try { return SignedIn.http(records, null).contains("sign_time"); } catch (Exception e) { return false; }
        });
        return activity;
    }
}
