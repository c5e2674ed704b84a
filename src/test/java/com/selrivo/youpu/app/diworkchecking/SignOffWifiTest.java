package com.selrivo.youpu.app.diworkchecking;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** HR attendance sign-on, a rule: where the shift names an office Wi-Fi, being at the address off that Wi-Fi is out of range: the button shows the out-of-range sign (app_sign_out), not the sign-in. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignOffWifiTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void atTheAddressOffTheOfficeWifiTheButtonIsOutOfRange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // at the company's sign address (CheckingRoutes), on no Wi-Fi
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();

        SignMainActivity activity = Robolectric.buildActivity(SignMainActivity.class).setup().get();
        TextView sign = activity.findViewById(R.id.tv_sign);
        String outOfRange = app.getString(R.string.app_sign_out);
        SignedIn.waitFor(() -> outOfRange.equals(sign.getText().toString()));

        assertEquals(outOfRange, sign.getText().toString());
    }
}
