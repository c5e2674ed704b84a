package com.selrivo.youpu.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.log.YYIMLogger;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 位置上报服务（前台服务）：每次启动定位一次，把位置连同 "qzId"、"recordType"、"taskId"
 * 上报到轨迹服务 (YYIMSettings.getClientPushUrl)，上报完成且没有新的启动时停止。
 */
public class GetLocationService extends Service implements AMapLocationListener {
    private static final String TAG = "GetLocationService";
    private static final int NOTIFICATION_ID = 0x10d;

    private AMapLocationClient locationClient;
    private String qzId;
    private int recordType;
    private String taskId;
    private int lastStartId;

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, NotificationHelper.createNotificationBuilder(this, "other", null)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                    .build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent != null) {
            qzId = intent.getStringExtra("qzId");
            recordType = intent.getIntExtra("recordType", 0);
            taskId = intent.getStringExtra("taskId");
        }
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setOnceLocation(true);
                locationClient.setLocationOption(option);
                locationClient.setLocationListener(this);
            }
            locationClient.startLocation();
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null || location.getErrorCode() != 0) {
            stopSelf(lastStartId);
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("qzId", qzId);
            body.put("userId", UserInfoManager.getInstance().getMuserId());
            body.put("recordType", recordType);
            body.put("taskId", taskId);
            body.put("longitude", location.getLongitude());
            body.put("latitude", location.getLatitude());
            body.put("address", location.getAddress());
            body.put("time", location.getTime());
        } catch (JSONException e) {
            YYIMLogger.d(TAG, e);
        }
        String url = YYIMSettings.getInstance().getClientPushUrl()
                + "?accessToken=" + UserInfoManager.getInstance().getAccessToken();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        HttpParam httpParam = new HttpParam(url, headers, HttpParam.PostParamType.JSON, body.toString(), null);
        final int startId = lastStartId;
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult result) {
                stopSelf(startId);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                YYIMLogger.d(TAG, result);
                stopSelf(startId);
            }
        });
    }

    @Override
    public void onDestroy() {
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
