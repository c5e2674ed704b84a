package com.galnovex.sns.im.util.daemon;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * 以 DaemonService 的通知 id 进入前台后立即退出前台并停止，从而去掉 DaemonService 前台时的通知.
 */
public class CancelNoticeService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("youzone");
        builder.setContentText("youzone is starting...");
        startForeground(DaemonService.NOTICE_ID, builder.build());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
