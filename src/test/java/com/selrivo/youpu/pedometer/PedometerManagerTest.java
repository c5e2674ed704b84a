package com.selrivo.youpu.pedometer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The step counter job: the host's step sensor is read, today's steps are kept in the app's database and uploaded. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PedometerManagerTest {

    @Test
    public void stepsOfTodayAreCountedStoredAndUploaded() throws Exception {
        countedSteps();
        PedometerManager.getInstance().uploadRecentSteps();

        String today = String.valueOf(DateUtil.getToday() / 1000);
        SignedIn.waitFor(() -> uploaded().contains("\"" + today + "\":300"));
        assertTrue(uploaded(), uploaded().contains("\"" + today + "\":300"));
    }

    /** alice signed in; the phone's step counter, through the service PedometerManager binds, reads 1200 and then 1500 (300 steps today). */
    static Application countedSteps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("alice", "alice123");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);
        // the host creates the service that PedometerManager binds
        ServiceController<SensorListener> service = Robolectric.buildService(SensorListener.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SensorListener.class),
                service.get().onBind(new Intent(app, SensorListener.class)));

        PedometerManager.getInstance().start();
        SignedIn.waitFor(() -> PedometerManager.getInstance().isBound());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1200}).build());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{1500}).build());
        return app;
    }

    static String uploaded() {
        try {
            return SignedIn.http("/standin/modules/steps/3001", null);
        } catch (Exception e) {
            return e.toString();
        }
    }
}
