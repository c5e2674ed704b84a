package com.galnovex.pay;

import android.Manifest;
import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    private final BlockingQueue<Integer> states = new ArrayBlockingQueue<>(2);

    private PayHelper helper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return PayHelper.create(activity).setCallback((int state, JSONObject data) -> states.add(state));
    }

    @Test
    public void withoutThePermissionsNoPaymentStarts() throws Exception {
        helper().pay("order");
        assertEquals(Integer.valueOf(-1), states.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        helper().pay("order");
        assertEquals(Integer.valueOf(1), states.poll(5, TimeUnit.SECONDS));
    }
}
