/*
 * Reacts to charger connect and disconnect broadcasts on a background thread by sending the
 * SensorListener service a pause action.
 */
package com.selrivo.youpu.pedometer.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selrivo.youpu.pedometer.SensorListener;

/**
 * Toggles the step counting pause when the charger is connected or disconnected.
 */
public class PowerReceiver extends SportReceiver {

    @Override
    protected boolean runAsync() {
        return true;
    }

    @Override
    protected void handleSync(final Context context, final Intent intent) {

    }

    @Override
    protected void handleEvent(Context context, Intent intent) {
        // MODE_MULTI_PROCESS makes the preferences be reread from disk, so a pauseCount written by
        // another process is seen.
        SharedPreferences state = context.getSharedPreferences("pedometer", Context.MODE_MULTI_PROCESS);

        // Both branches send the same pause extra. Connecting sends it only while no pauseCount is
        // stored, disconnecting only while one is, and other actions send nothing.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) && !state.contains("pauseCount")) {
            context.startService(new Intent(context, SensorListener.class).putExtra("action", "pause"));
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction()) && state.contains("pauseCount")) {
            context.startService(new Intent(context, SensorListener.class).putExtra("action", "pause"));
        }
    }

}
