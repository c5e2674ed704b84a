package com.app.location.amap;

import android.Manifest;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AMapLocatorTest {

    private final List<AMapLocation> fixes = new ArrayList<>();

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    private AMapLocator startLocator() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AMapLocator locator = new AMapLocator();
        locator.init(RuntimeEnvironment.getApplication(), new AMapLocationClientOption(), fixes::add);
        locator.start();
        shadowOf(Looper.getMainLooper()).idle();
        return locator;
    }

    @Test
    public void theDevicePositionReachesTheListenerUntilDestroyed() {
        System.setProperty("amap.latitude", "31.2304");
        System.setProperty("amap.longitude", "121.4737");
        AMapLocator locator = startLocator();
        assertEquals(0, fixes.get(0).getErrorCode());
        assertEquals(31.2304, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(121.4737, fixes.get(0).getLongitude(), 1e-9);

        locator.destroy();
        assertTrue(locator.isDestroyed());
        int count = fixes.size();
        locator.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, fixes.size());
    }

    @Test
    public void withoutAPositionTheFixFails() {
        startLocator();
        assertNotEquals(0, fixes.get(0).getErrorCode());
    }
}
