package com.selrivo.youpu.app;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.galnovex.chaoke.base.esn.data.AlipayPaymentEvent;
import com.galnovex.chaoke.base.esn.data.GpsLocationEvent;
import com.galnovex.chaoke.base.esn.data.GpsRequstPermissionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The runtime permission screens: each asks for the permissions it checks, and hands the answer on as an event. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    private final List<Object> heard = new ArrayList<>();

    public void onEvent(GpsLocationEvent event) {
        heard.add(event);
    }

    public void onEvent(AlipayPaymentEvent event) {
        heard.add(event);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /** The device's permission dialog: the user allows what the screen asked for. */
    private static void allow(android.app.Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    @Test
    public void locationGrantedHandsOnTheRequest() {
        EventBus.getDefault().register(this);
        LocationPermissionActviity screen = Robolectric.buildActivity(LocationPermissionActviity.class,
                new Intent(RuntimeEnvironment.getApplication(), LocationPermissionActviity.class).putExtra("from", "sign")).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        GpsRequstPermissionEvent request = new GpsRequstPermissionEvent(); // the sign-in that wants a position
        request.recordType = "2";
        request.taskId = "t9";
        EventBus.getDefault().post(request);

        allow(screen);
        assertEquals(1, heard.size());
        Intent answer = ((GpsLocationEvent) heard.get(0)).getIntent();
        assertEquals("sign", answer.getStringExtra("from"));
        assertEquals("2", answer.getStringExtra("recordType"));
        assertEquals("t9", answer.getStringExtra("taskId"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alipayAsksForPhoneAndStorageThenLetsThePaymentGoOn() {
        EventBus.getDefault().register(this);
        // as AlipayPaymentBridge opens it when a permission is missing
        org.robolectric.android.controller.ActivityController<AlipayPaymentRequstPermissionActivity> controller =
                Robolectric.buildActivity(AlipayPaymentRequstPermissionActivity.class).setup();
        AlipayPaymentRequstPermissionActivity screen = controller.get();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        allow(screen);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0) instanceof AlipayPaymentEvent);
    }
}
