package com.selrivo.youpu.app.convert;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ClientPushRule;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.selrivo.youpu.app.service.GetLocationService;

/**
 * 一条位置上报规则的定时器：按规则的间隔 (分钟，未给出时 30) 反复启动 GetLocationService，
 * 带上规则的 recordType 和 taskId。requestCode 区分各规则的闹钟。
 */
public class PushScheduler {
    private static final int DEFAULT_INTERVAL_MINUTES = 30;

    public int requestCode;
    public ClientPushRule rule;

    /**
     * @param now true 时立即上报一次，否则第一次在一个间隔之后
     */
    public void schedule(boolean now) {
        long interval = (rule.interval > 0 ? rule.interval : DEFAULT_INTERVAL_MINUTES) * 60 * 1000L;
        long first = SystemClock.elapsedRealtime() + (now ? 0 : interval);
        getAlarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, first, interval, createIntent());
    }

    public void stop() {
        getAlarmManager().cancel(createIntent());
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) ESNBaseApplication.getContext().getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent createIntent() {
        Context context = ESNBaseApplication.getContext();
        Intent intent = new Intent(context, GetLocationService.class);
        intent.putExtra("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        intent.putExtra("recordType", rule.recordType);
        intent.putExtra("taskId", rule.taskId);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags);
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
