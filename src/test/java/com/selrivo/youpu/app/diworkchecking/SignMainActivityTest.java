package com.selrivo.youpu.app.diworkchecking;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** HR attendance sign-on (diworkchecking.SignMainActivity): at the company on the office Wi-Fi a tap signs on at the place the AMap search names; the server records it and the day's list shows it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignMainActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void aTapAtTheOfficeSignsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: at the company's sign address, on its office Wi-Fi (CheckingRoutes), location granted
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Galnovex-Office");
        shadowOf(office).setBSSID("a4:56:02:3b:7c:10");
        shadowOf((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        LoginInfo alice = SignedIn.as("alice", "alice123");
        NewScheduleActivityTest.startUp();

        SignMainActivity activity = Robolectric.buildActivity(SignMainActivity.class).setup().get();
        RecyclerView today = activity.findViewById(R.id.lv_today_flow);
        SignedIn.waitFor(() -> activity.findViewById(R.id.sign).isEnabled());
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
        assertEquals("Galnovex Demo Co.", signs.get(0).getAsJsonObject().get("address").getAsString());
        assertEquals(1, today.getAdapter().getItemCount());
    }

    /** alice's signs of today on the server */
    private static JsonArray todaysSigns(LoginInfo me) throws Exception {
        return JsonParser.parseString(SignedIn.http("/sign/attentance/records?token=" + me.getAccessToken(), null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("attentanceList");
    }
}
