package com.selrivo.youpu.app.checking;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.checking.bean.CheckingSelectLocationBean;
import com.selrivo.youpu.app.schedule.NewScheduleActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A field check-in where the location permission is first asked, on the place page: once granted, the nearby places show and the loading closes. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class OutCheckingFirstAskTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void grantingLocationOnThePlacePageListsThePlaces() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        SignedIn.as("carol", "carol123");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("islogin", true).apply();
        NewScheduleActivityTest.startUp();

        CheckingMainActivity main = Robolectric.buildActivity(CheckingMainActivity.class).setup().get();
        SignedIn.waitFor(() -> main.findViewById(R.id.tv_out_checkin) != null);
        main.findViewById(R.id.tv_out_checkin).performClick();
        OutCheckingLocationActivity location = Robolectric.buildActivity(OutCheckingLocationActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the map locates while the permission is asked
        // the user allows it
        String[] asked = shadowOf(location).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        location.onRequestPermissionsResult(17, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        ListView places = location.findViewById(R.id.lv_position);
        SignedIn.waitFor(() -> places.getAdapter().getCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Galnovex Demo Co.", ((CheckingSelectLocationBean) places.getAdapter().getItem(0)).getName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
