package com.selrivo.youpu.app.diworkchecking.sign;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign screen's permission helper: a location request that the device cancels (empty results) grants nothing;
 * the grant button of the location notice asks for location again.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PermissionHelper2Test {

    @Test
    public void aCancelledRequestIsNotReportedGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper2 helper = new PermissionHelper2(activity);
        List<Integer> granted = new ArrayList<>();
        helper.requestPermissions(1, granted::add);

        helper.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertEquals(0, granted.size());
    }

    @Test
    public void theNoticesGrantButtonAsksForLocationAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionHelper2 helper = new PermissionHelper2(activity);
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : location) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        helper.requestPermissions(1, code -> { });
        int denied = PackageManager.PERMISSION_DENIED;
        helper.onRequestPermissionsResult(1, location, new int[]{denied, denied});

        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Taps.shown(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(location, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
