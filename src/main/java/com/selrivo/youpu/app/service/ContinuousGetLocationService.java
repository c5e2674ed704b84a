package com.selrivo.youpu.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galnovex.chaoke.base.esn.data.LocationRequestEvent;
import com.galnovex.chaoke.base.esn.data.LocationResultEvent;
import com.galnovex.chaoke.base.esn.data.StartLocationEvent;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.NotificationHelper;

import de.greenrobot.event.EventBus;

/**
 * H5 启动的持续定位服务（前台服务）：启动后连续定位，并发出 StartLocationEvent 告知是否启动成功；
 * 收到 LocationRequestEvent 时以最近一次定位结果发出 LocationResultEvent（尚无结果时为 null）。
 */
public class ContinuousGetLocationService extends Service implements AMapLocationListener {

    private static final int NOTIFICATION_ID = 0x10c;
    private static final long INTERVAL = 10 * 1000;

    private AMapLocationClient locationClient;
    private AMapLocation lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, NotificationHelper.createNotificationBuilder(this, "other", null)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                    .build());
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean started;
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setInterval(INTERVAL);
                locationClient.setLocationOption(option);
                locationClient.setLocationListener(this);
            }
            locationClient.startLocation();
            started = true;
        } catch (Exception e) {
            started = false;
        }
        EventBus.getDefault().post(new StartLocationEvent(started));
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null && location.getErrorCode() == 0) {
            lastLocation = location;
        }
    }

    public void onEventMainThread(LocationRequestEvent event) {
        EventBus.getDefault().post(new LocationResultEvent(lastLocation));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
