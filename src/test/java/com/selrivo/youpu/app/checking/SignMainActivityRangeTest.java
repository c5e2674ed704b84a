package com.selrivo.youpu.app.checking;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;
import com.selrivo.youpu.attachment.WebBrowserActivity;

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

/** The shortcut sign page by position, on no Wi-Fi: at the office it is in range and a tap signs; 2 km away it is out of range and a tap opens the attendance page instead. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SignMainActivityRangeTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void inRangeAtTheOfficeNotTwoKilometresAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device at the office when the stand-ins start (CheckingRoutes takes that position as the office's)
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SignedIn.as("alice", "alice123");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("islogin", true).apply();   // as LoginFlow stores it
        NewScheduleActivityTest.startUp();

        SignMainActivity atOffice = Robolectric.buildActivity(SignMainActivity.class).setup().get();
        TextView place = atOffice.findViewById(R.id.tv_show_type);
        SignedIn.waitFor(() -> "Galnovex Demo Co.".equals(place.getText().toString()));
        assertEquals("Galnovex Demo Co.", place.getText().toString());
        atOffice.findViewById(R.id.parent).performClick();
        RecyclerView signs = atOffice.findViewById(R.id.rv_signList);
        SignedIn.waitFor(() -> signs.getAdapter().getItemCount() == 1);
        assertEquals(1, signs.getAdapter().getItemCount());

        System.setProperty("amap.latitude", "39.926823");   // the device 2 km north of the office
        SignMainActivity away = Robolectric.buildActivity(SignMainActivity.class).setup().get();
        SignedIn.waitFor(() -> away.findViewById(R.id.parent).isEnabled());
        assertEquals("", ((TextView) away.findViewById(R.id.tv_show_type)).getText().toString());
        away.findViewById(R.id.parent).performClick();
        assertEquals(WebBrowserActivity.class.getName(), shadowOf(away).getNextStartedActivity().getComponent().getClassName());
    }
}
