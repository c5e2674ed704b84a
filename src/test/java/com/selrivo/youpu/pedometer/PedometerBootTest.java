package com.selrivo.youpu.pedometer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.selrivo.youpu.SignedIn;

import java.time.Duration;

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
        for (int steps : new int[]{5000, 5500, 6000}) { // where the counter stands (the first upload), 500 steps on (under the gate), 1000 on (the next)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{steps}).build());
            if (steps == 5500) { // 500 steps within the 2 hours: the gate holds them back, the stand-in keeps the first count
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                assertTrue(PedometerManagerTest.uploaded(), PedometerManagerTest.uploaded().contains(today + 0));
                continue;
            }
            SignedIn.waitFor(() -> PedometerManagerTest.uploaded().contains(today + (steps - 5000)));
            SignedIn.waitFor(() -> app.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt("laststep", -1) == steps - 5000);
        }
        assertTrue(PedometerManagerTest.uploaded(), PedometerManagerTest.uploaded().contains(today + 1000));
    }
}
