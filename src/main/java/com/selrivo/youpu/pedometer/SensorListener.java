package com.selrivo.youpu.pedometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.selrivo.youpu.pedometer.db.StepDatabase;

/**
 * Step counter service. It listens to the hardware step counter, whose value counts from the last
 * boot, and keeps the latest value in StepDatabase's current-steps row. Today's row holds the
 * negative counter value at the day change, so today's steps are that row plus getCurrentSteps.
 * The "pause" action (sent by PowerReceiver) toggles a pause: pausing stores "pauseCount",
 * resuming takes the steps counted meanwhile off the last day. Each count it saves goes through
 * the sync's gate (PedometerManager.initSync).
 */
public class SensorListener extends Service implements SensorEventListener {
    private static final String TAG = "SensorListener";

    private static volatile boolean enabled = true;
    /** Latest counter value seen by the service, 0 before the first sensor event. */
    private static volatile int steps;

    private boolean listening;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Steps counted by the sensor since boot, as last stored.
     */
    public static int getCurrentSteps() {
        StepDatabase db = StepDatabase.getInstance();
        int currentSteps = db.getCurrentSteps();
        db.close();
        return currentSteps;
    }

    /**
     * Stores the latest counter value and opens today's row when the day changed.
     */
    public static void refreshSteps() {
        if (steps <= 0) {
            return;
        }
        StepDatabase db = StepDatabase.getInstance();
        if (db.getStepsByDate(DateUtil.getToday()) == Integer.MIN_VALUE) {
            db.insertNewDay(DateUtil.getToday(), steps);
        }
        db.saveCurrentSteps(steps);
        MLog.i(TAG, "refreshSteps steps = " + steps);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "pause".equals(intent.getStringExtra("action"))) {
            togglePause();
        }
        registerSensor();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        registerSensor();
        return new Binder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listening) {
            ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(this);
            listening = false;
        }
        refreshSteps();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.values[0] > Integer.MAX_VALUE) {
            return;
        }
        steps = (int) event.values[0];
        refreshSteps();
        PedometerManager.getInstance().initSync();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void registerSensor() {
        if (listening || !enabled) {
            return;
        }
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter == null) {
            MLog.i(TAG, "no step counter sensor");
            return;
        }
        listening = sm.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    private void togglePause() {
        SharedPreferences prefs = getSharedPreferences("pedometer", Context.MODE_MULTI_PROCESS);
        int current = steps > 0 ? steps : getCurrentSteps();
        if (prefs.contains("pauseCount")) {
            // Resume: the steps made while paused don't count.
            int difference = current - prefs.getInt("pauseCount", current);
            if (difference > 0) {
                StepDatabase.getInstance().addToLastEntry(-difference);
            }
            prefs.edit().remove("pauseCount").commit();
        } else {
            prefs.edit().putInt("pauseCount", current).commit();
        }
    }
}
