package com.selrivo.youpu.app.diworkchecking;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.ByteBuffer;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** HR attendance sign-on by Bluetooth beacon: off the office Wi-Fi but in reach of the shift's sign beacon, the screen names the beacon and a tap signs on; the server records the beacon. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignOnBeaconTest {

    private static final String BEACON = "C3:00:12:34:56:78";

    @After
    public void clearSettings() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.address");
        System.clearProperty("sign.beacon.mac");
        System.clearProperty("sign.beacon.name");
    }

    /** An iBeacon advertisement of the device at address: Apple's manufacturer data 02 15 uuid major minor power. */
    private static ScanResult advert(String address) {
        ByteBuffer b = ByteBuffer.allocate(30);
        b.put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        b.put(new byte[16]).putShort((short) 10).putShort((short) 7).put((byte) -59);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address),
                ScanRecord.parseFromBytes(b.array()), -60, SystemClock.elapsedRealtimeNanos());
    }

    @Test
    public void inReachOfTheShiftsBeaconATapSignsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the shift names one sign beacon (CheckingRoutes); the device is at the address, on no Wi-Fi
        System.setProperty("sign.beacon.mac", BEACON);
        System.setProperty("sign.beacon.name", "Front desk");
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        System.setProperty("amap.address", "1 Chang'an Avenue");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Bluetooth is on and the beacon is in reach of the device's LE scanner
        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(bluetooth.getAdapter()).setEnabled(true);
        shadowOf(bluetooth.getAdapter().getBluetoothLeScanner()).addScanResult(advert(BEACON));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();

        SignMainActivity activity = Robolectric.buildActivity(SignMainActivity.class).setup().get();
        TextView location = activity.findViewById(R.id.tv_location);
        TextView sign = activity.findViewById(R.id.tv_sign);
        SignedIn.waitFor(() -> "Front desk".equals(location.getText().toString()) && activity.findViewById(R.id.sign).isEnabled());
        assertEquals("Front desk", location.getText().toString());
        assertEquals(app.getString(R.string.app_sign_in), sign.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the user's pause before the tap
        activity.findViewById(R.id.sign).performClick();
        SignedIn.waitFor(() -> {
            try {
                return todaysSigns(alice).size() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        JsonArray signs = todaysSigns(alice);
        assertEquals(1, signs.size());
        JsonObject signed = signs.get(0).getAsJsonObject();
        assertEquals("Front desk", signed.get("address").getAsString());
        assertEquals(BEACON, signed.get("blueToothMac").getAsString());
        activity.finish();
    }

    /** alice's signs of today on the server */
    private static JsonArray todaysSigns(LoginInfo me) throws Exception {
        return JsonParser.parseString(SignedIn.http("/sign/attentance/records?token=" + me.getAccessToken(), null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("attentanceList");
    }
}
