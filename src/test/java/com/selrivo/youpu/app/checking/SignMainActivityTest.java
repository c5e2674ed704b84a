package com.selrivo.youpu.app.checking;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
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

/** The shortcut sign page (checking.SignMainActivity): a tap on the office Wi-Fi signs in; the server records it and the page lists it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignMainActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void aTapOnTheOfficeWifiSignsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device is connected to the shift's office Wi-Fi (CheckingRoutes) and has a position fix
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        WifiInfo office = ShadowWifiInfo.newInstance();
        shadowOf(office).setSSID("Galnovex-Office");
        shadowOf(office).setBSSID("a4:56:02:3b:7c:10");
        shadowOf((WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(office);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("alice", "alice123");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("islogin", true).apply();   // as LoginFlow stores it
        NewScheduleActivityTest.startUp();   // what the app's start-up sets up

        int before = todaysSigns().size();
        SignMainActivity activity = Robolectric.buildActivity(SignMainActivity.class).setup().get();
        SignedIn.waitFor(() -> false);
        activity.findViewById(R.id.parent).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_signList);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > before);

        assertEquals(before + 1, todaysSigns().size());
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }

    /** alice's signs of today on the server, newest first */
    private static JsonArray todaysSigns() throws Exception {
        String token = JsonParser.parseString(SignedIn.http("/sign/index/webLogin", "memberId=3001")).getAsJsonObject().get("data").getAsString();
        return JsonParser.parseString(SignedIn.http("/sign/attentance/records?token=" + token, null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("attentanceList");
    }
}
