package com.selrivo.youpu.pedometer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone boots: the manifest's BootReceiver starts the step counter, which counts the steps walked and uploads them. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class PedometerBootTest {

    @Test
    public void afterTheBootTheStepsWalkedAreCountedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("alice", "alice123");
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sm).addSensor(counter);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        SignedIn.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SensorListener.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(SensorListener.class, started).create().startCommand(0, 1); // the device runs it

        String today = "\"" + DateUtil.getToday() / 1000 + "\":";
        for (int steps : new int[]{5000, 6000}) { // where the counter stands (the first upload), then 1000 steps on (the next)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{steps}).build());
            SignedIn.waitFor(() -> PedometerManagerTest.uploaded().contains(today + (steps - 5000)));
        }
        assertTrue(PedometerManagerTest.uploaded(), PedometerManagerTest.uploaded().contains(today + 1000));
    }
}
