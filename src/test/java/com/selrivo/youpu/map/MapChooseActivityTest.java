package com.selrivo.youpu.map;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.NavBar;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The pick-a-location job: the device's position is named after the known place it is near (the AMap search), listed, and sent back to the caller. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MapChooseActivityTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void theDevicePositionIsPickedAndReturned() throws Exception {
        System.setProperty("amap.latitude", "22.5435");   // about 50 m from the seed's "Civic Center, Futian"
        System.setProperty("amap.longitude", "114.0580");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SignedIn.as("alice", "alice123");
        MapChooseActivity activity = Robolectric.buildActivity(MapChooseActivity.class, new Intent(app, MapChooseActivity.class)).setup().get();

        SignedIn.waitFor(() -> activity.findViewById(com.galnovex.chaoke.base.esn.R.id.list) != null
                && ((ListView) activity.findViewById(com.galnovex.chaoke.base.esn.R.id.list)).getCount() > 0);
        ListView list = activity.findViewById(com.galnovex.chaoke.base.esn.R.id.list);
        assertEquals(1, list.getCount());
        activity.findViewById(R.id.nav_right_tv).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Civic Center, Futian", result.getStringExtra("addrstr"));
        assertEquals(22.5435, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.0580, result.getDoubleExtra("longitude", 0), 1e-9);
    }
}
