/*
 * Repairs stored step data after boot, then starts the SensorListener service. Without the
 * correctShutdown flag, the saved current count is added to the last day's entry. Negative entries
 * are then removed, the current count is reset to zero and the flag is cleared, so the next boot
 * checks again.
 */
package com.selrivo.youpu.pedometer.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selrivo.youpu.pedometer.SensorListener;
import com.selrivo.youpu.pedometer.db.StepDatabase;

public class BootReceiver extends SportReceiver {

    @Override
    protected boolean runAsync() {
        return true;
    }

    @Override
    protected void handleSync(final Context context, final Intent intent) {

    }

    @Override
    protected void handleEvent(Context context, Intent intent) {

        SharedPreferences prefs = context.getSharedPreferences("pedometer", Context.MODE_PRIVATE);
        StepDatabase stepDatabase = StepDatabase.getInstance();

        if (!prefs.getBoolean("correctShutdown", false)) {
            stepDatabase.addToLastEntry(stepDatabase.getCurrentSteps());
        }

        stepDatabase.removeNegativeEntries();

        stepDatabase.saveCurrentSteps(0);
        stepDatabase.close();

        prefs.edit().remove("correctShutdown").apply();
        context.startService(new Intent(context, SensorListener.class));
    }
}
