package com.selrivo.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galnovex.chaoke.base.esn.util.MLog;

/**
 * 本应用提供给 WPS 的客户端服务：WPS 打开文档后绑定它，保持与本应用的连接
 */
public class MOfficeClientService extends Service {

    private static final String TAG = "MOfficeClientService";

    private final IBinder binder = new Binder();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.i(TAG, "onStartCommand");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        MLog.i(TAG, "onBind " + (intent == null ? "" : intent.getAction()));
        return binder;
    }
}
