/*
 * On shutdown, flags the shutdown as correct and stores the current step count before closing the
 * database. If today has no row, a new day is inserted with the count less any paused difference;
 * otherwise the count is added to the last entry.
 */
package com.selrivo.youpu.pedometer.receiver;

import android.content.Context;
import android.content.Intent;

import com.selrivo.youpu.pedometer.SensorListener;
import com.selrivo.youpu.pedometer.db.StepDatabase;
import com.galnovex.chaoke.base.esn.util.DateUtil;

/**
 * Shutdown Broadcast Receiver
 */
public class ShutdownRecevier extends SportReceiver {

    @Override
    protected boolean runAsync() {
        return true;
    }

    @Override
    protected void handleSync(final Context context, final Intent intent) {

    }

    @Override
    protected void handleEvent(Context context, Intent intent) {
        context.startService(new Intent(context, SensorListener.class));
        // commit writes synchronously, so the flag is on disk before the database work starts.
        context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putBoolean("correctShutdown", true).commit();
        StepDatabase stepDatabase = StepDatabase.getInstance();
        if (stepDatabase.getStepsByDate(DateUtil.getToday()) == Integer.MIN_VALUE) {
            int steps = stepDatabase.getCurrentSteps();
            // pauseCount defaults to steps, giving zero. For example, steps 1200 with pauseCount
            // 1000 gives 200, so 1000 is inserted.
            int pauseDifference = steps - context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt("pauseCount", steps);
            stepDatabase.insertNewDay(DateUtil.getToday(), steps - pauseDifference);
            if (pauseDifference > 0) {
                context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putInt("pauseCount", steps).commit();
            }
        } else {
            stepDatabase.addToLastEntry(stepDatabase.getCurrentSteps());
        }
        stepDatabase.close();
    }

}
