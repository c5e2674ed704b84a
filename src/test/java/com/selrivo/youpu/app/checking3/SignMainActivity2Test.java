package com.selrivo.youpu.app.checking3;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mobile sign-in (checking3): at the company's place the screen signs in (its quick sign), the server records it and the day's list shows it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignMainActivity2Test {

    @Before
    public void device() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: location granted, standing at the company (the shift's sign address), the shake sound playable
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        NewScheduleActivityTest.startUp();   // what the app's start-up sets up
    }

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void atTheCompanyTheScreenSignsInAndTheDayListsIt() throws Exception {
        SignedIn.as("alice", "alice123");
        int before = todaysSigns().size();
        SignMainActivity2 activity = Robolectric.buildActivity(SignMainActivity2.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_signList);
        // within the sign address's range the screen signs at once, as a tap on the sign button does
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > before);

        JsonArray signs = todaysSigns();
        assertEquals(before + 1, signs.size());
        assertEquals("Galnovex Demo Co.", signs.get(0).getAsJsonObject().get("address").getAsString());
        assertEquals(before + 1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Galnovex Demo Co.", ((TextView) list.getChildAt(0).findViewById(R.id.tv_sign_address)).getText().toString());
    }

    /** alice's signs of today on the server, newest first */
    private static JsonArray todaysSigns() throws Exception {
        String token = JsonParser.parseString(SignedIn.http("/sign/index/webLogin", "memberId=3001")).getAsJsonObject().get("data").getAsString();
        return JsonParser.parseString(SignedIn.http("/sign/attentance/records?token=" + token, null))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("attentanceList");
    }
}
