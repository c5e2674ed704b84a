package com.selrivo.youpu.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The range-check job: the screen shows a target and reports how far the device is from it. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MapLocationExtendActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void theDistanceToTheTargetIsReported() throws Exception {
        System.setProperty("amap.latitude", "48.8566");
        System.setProperty("amap.longitude", "2.3522");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SignedIn.as("alice", "alice123");
        Intent intent = new Intent(app, MapLocationExtendActivity.class)
                .putExtra("latitude", "48.8656").putExtra("longitude", "2.3522").putExtra("targetDistance", 500);
        MapLocationExtendActivity activity = Robolectric.buildActivity(MapLocationExtendActivity.class, intent).setup().get();

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        fix.setAccuracy(5);
        SignedIn.waitFor(() -> {
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            return false;
        });
        Taps.shown(activity.findViewById(R.id.nav_right_tv));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1000, result.getIntExtra("distance", -1), 5);
    }
}
