package com.galnovex.sns.im.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galnovex.sns.im.log.YYIMLogger;

/**
 * IM后台服务：启动时检查连接（断开则重连），并开启保活定时器；被系统回收后重新拉起。
 */
public class YYIMService extends Service {

    private static final String TAG = "YYIMService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra("EXTRA_START_ACTION");
        YYIMLogger.d(TAG, "onStartCommand " + action);
        JUMPManager.getInstance().checkConnection();
        JUMPManager.getInstance().startDemonAlarm(getApplicationContext(), 1);
        return START_STICKY;
    }
}
