package com.selrivo.youpu.pedometer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The step counter's setting as the start-up batch feeds it: a phone that kept step counting off hears in the
 * batch's sync_steps event after the IM login that the company counts steps, keeps that, and its start-up sync
 * then uploads the day's steps.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PedometerBatchTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aPhoneThatKeptCountingOffUploadsOnceTheBatchSaysTheCompanyCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("alice", "alice123");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        ServiceController<SensorListener> service = Robolectric.buildService(SensorListener.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SensorListener.class),
                service.get().onBind(new Intent(app, SensorListener.class)));
        PedometerManager.getInstance().start();
        SignedIn.waitFor(() -> PedometerManager.getInstance().isBound());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1200}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1500}).build());
        // the phone last heard that step counting is off
        app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putInt(PedometerKeys.getEnableKey(), 0).commit();

        ImSignedIn.as("alice", "alice123"); // the IM login sends the start-up batch request
        SignedIn.waitFor(() -> app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt(PedometerKeys.getEnableKey(), 0) == 1);
        assertEquals(1, app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt(PedometerKeys.getEnableKey(), 0));

        PedometerManager.getInstance().initSync(); // the start-up's sync
        String today = String.valueOf(DateUtil.getToday() / 1000);
        SignedIn.waitFor(() -> uploaded().contains("\"" + today + "\":300"));
        assertTrue(uploaded(), uploaded().contains("\"" + today + "\":300"));
    }

    private static String uploaded() {
        try {
            return SignedIn.http("/standin/modules/steps/3001", null);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
