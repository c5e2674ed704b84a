package com.selrivo.youpu.app.diworkchecking.sign;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The sign screen's permission helper: a location request that the device cancels (empty results) grants nothing. */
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
}
