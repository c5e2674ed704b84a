package com.selrivo.youpu.app.diworkchecking.sign2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.selrivo.youpu.app.diworkchecking.bean.DAlarmBean;

/**
 * 上下班打卡提醒闹钟。闹钟触发后由 DAlarmReceiver 以 nextAlarm=true 再次调用，排下一次提醒。
 * flag：0 只提醒一次，1 每天，2 每周。
 */
public class AlarmScheduler {

    public static void schedule(int qzId, DAlarmBean bean, boolean nextAlarm) {
        if (bean == null) {
            return;
        }
        Context context = ESNBaseApplication.getContext();
        long interval = repeatInterval(bean.getFlag());
        long triggerTime = bean.getDateTime();
        if (nextAlarm) {
            triggerTime += interval;
        }
        // 已过的时间顺延到下一个周期
        while (interval > 0 && triggerTime <= System.currentTimeMillis()) {
            triggerTime += interval;
        }
        bean.setDateTime(triggerTime);
        Intent intent = new Intent(bean.getAction());
        intent.setPackage(context.getPackageName());
        intent.putExtra("extra_pkg_name", context.getPackageName());
        intent.putExtra("qz_id", qzId);
        intent.putExtra("extra_alarm_bean", GsonUtils.toJson(bean));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, bean.getId(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        EsnLogger.i("AlarmScheduler", "schedule " + bean + " at " + triggerTime, true);
        alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    private static long repeatInterval(int flag) {
        switch (flag) {
            case 1:
                return AlarmManager.INTERVAL_DAY;
            case 2:
                return AlarmManager.INTERVAL_DAY * 7;
            default:
                return 0;
        }
    }
}
