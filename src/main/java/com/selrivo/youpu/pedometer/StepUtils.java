/*
 * Helpers for the pedometer: a check for a hardware step counter, and the building of DailyStep
 * lists for the most recent days from StepDatabase, with the sensor's current steps added to the
 * newest day.
 */
package com.selrivo.youpu.pedometer;

import android.content.Context;
import android.util.Pair;

import com.selrivo.youpu.pedometer.db.StepDatabase;
import com.selrivo.youpu.vo.DailyStep;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StepUtils {
    static ExecutorService executor = Executors.newCachedThreadPool();

    // 判断是否支持计步器
    public static boolean isStepCounterSupported(Context context) {
        // A null context counts as unsupported.
        return context != null ? context.getPackageManager().hasSystemFeature(
                android.content.pm.PackageManager.FEATURE_SENSOR_STEP_COUNTER) : false;
    }

    /**
     * Takes a reference-counted database handle and releases it with close, reads up to
     * expectedDays rows newest first, and stops at the first row that is expectedDays or more
     * whole days before today, since every later row is older. Dates are returned in seconds.
     */
    public static List<DailyStep> getRecentSteps(int expectedDays) {
        StepDatabase db = StepDatabase.getInstance();
        List<Pair<Long, Integer>> recentDays = db.getRecentDays(expectedDays);
        db.close();
        List<DailyStep> list = new ArrayList();
        if (recentDays.size() == 0) {
            return list;
        }
        for (int i = 0; i < recentDays.size(); i++) {
            Pair<Long, Integer> pair = recentDays.get(i);
            long today = DateUtil.getToday();
            // Both times are reduced to seconds before the int cast; e.g. an entry exactly 7 days
            // old gives delayDay 7 and ends the loop when expectedDays is 7.
            int timedelay = (int) (today / 1000) - (int) ((long) pair.first / 1000);
            int delayDay = timedelay / 60 / 60 / 24;
            if (delayDay >= expectedDays) {
                break;
            }
            DailyStep dailyStep = new DailyStep();
            dailyStep.setDate((long) pair.first / 1000L);
            int step = 0;
            if (i == 0) {
                // Day rows hold their starting count negated, so only the newest row gets
                // getCurrentSteps added: a stored -12000 plus 15000 gives 3000.
                step = SensorListener.getCurrentSteps();
            }
            dailyStep.setStepCount((int) pair.second + step);
            list.add(dailyStep);
            MLog.i("SportDb", "SensorListener.getCurrentSteps " + SensorListener.getCurrentSteps());
            MLog.i("SportDb", "getRecentSteps like " + GsonUtils.toJson(list));
        }
        return list;
    }
}
