package com.selrivo.youpu.map;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The show-a-location job: a feed's signed-in place opens on the map, centred on it, with its address. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MapShowActivityTest {

    @Test
    public void thePlaceIsShownAtItsPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SignedIn.as("alice", "alice123");
        android.app.Activity feed = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MapShowActivity.startWithAddress(feed, 31.2304, 121.4737, "People's Square", 0); // as the feed's place link does
        Intent intent = shadowOf(feed).getNextStartedActivity();
        MapShowActivity activity = Robolectric.buildActivity(MapShowActivity.class, intent).setup().get();

        assertEquals("People's Square", ((TextView) activity.findViewById(R.id.map_addrees_title)).getText().toString());
        MapView map = activity.findViewById(R.id.bmapsView);
        SignedIn.waitFor(() -> map.getMap() != null && map.getMap().getCameraPosition().target.latitude > 1);
        LatLng target = map.getMap().getCameraPosition().target;
        assertEquals(31.2304, target.latitude, 1e-4);
        assertEquals(121.4737, target.longitude, 1e-4);
        assertEquals(16, map.getMap().getCameraPosition().zoom, 0.01);
    }
}
