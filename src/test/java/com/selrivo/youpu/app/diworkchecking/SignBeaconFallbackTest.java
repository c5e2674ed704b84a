package com.selrivo.youpu.app.diworkchecking;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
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
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** HR attendance sign-on, a rule: where the shift names a sign beacon that no scan finds, the range falls back to Wi-Fi and address after four scan batches: on the office Wi-Fi the screen names the Wi-Fi and the button signs in. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignBeaconFallbackTest {

    @After
    public void clearSettings() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("sign.beacon.mac");
    }

    @Test
    public void withTheBeaconOutOfReachTheOfficeWifiSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the shift names a sign beacon; Bluetooth is on but the LE scanner finds nothing
        System.setProperty("sign.beacon.mac", "C3:00:12:34:56:78");
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        // at the company's address, on its office Wi-Fi (CheckingRoutes)
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Galnovex-Office");
        shadowOf(office).setBSSID("a4:56:02:3b:7c:10");
        shadowOf((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();

        SignMainActivity activity = Robolectric.buildActivity(SignMainActivity.class).setup().get();
        TextView location = activity.findViewById(R.id.tv_location);
        TextView sign = activity.findViewById(R.id.tv_sign);
        SignedIn.waitFor(() -> "Galnovex-Office".equals(location.getText().toString()));

        assertEquals("Galnovex-Office", location.getText().toString());
        assertEquals(app.getString(R.string.app_sign_in), sign.getText().toString());
        activity.finish();
    }
}
