/*
 * Records app usage into the APM database: launches and exits, page open, render and close times,
 * network request timings, crashes and user actions. Each of these recordings is gated by
 * ResourceUtils.isColect. init wires everything up once: it schedules a config fetch, installs the
 * crash handler, optionally starts location updates that fill latitude and longitude, and
 * registers activity lifecycle callbacks that close the launch record. Each recording method that
 * inserts a row then trims that table once it reaches MAX_NUM rows. endApp reads traffic and
 * coordinates from this instance, so its values only mean something on the instance whose init ran
 * startApp.
 */
package com.galnovex.uap.apm.utils;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galnovex.uap.apm.data.APMDeviceInfo;
import com.galnovex.uap.apm.data.ApmCrashHandler;
import com.galnovex.uap.apm.data.ConfigInstance;
import com.galnovex.uap.apm.data.NetInfo;
import com.galnovex.uap.apm.database.ApmDBUtils;
import com.galnovex.uap.apm.database.apmtables.ApmActionInfo;
import com.galnovex.uap.apm.database.apmtables.ApmAppInfo;
import com.galnovex.uap.apm.database.apmtables.ApmCrashInfo;
import com.galnovex.uap.apm.database.apmtables.ApmNetInfo;
import com.galnovex.uap.apm.database.apmtables.ApmViewInfo;
import com.galnovex.uap.apm.location.APMLocationCallBack;
import com.galnovex.uap.apm.location.APMLocationListener;
import com.galnovex.uap.apm.location.APMLocationServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;

public class ApmService {

    private Context mContext;
    private List<Activity> activityList;
    private double latitude;
    private double longitude;

    private long startPageTime;
    private long traffic;

    private ApmService(Context context) {
        mContext=context;
    }

    /**
     * Returns a new instance on every call, so traffic, latitude and longitude are not shared
     * between instances obtained separately.
     */
    public static ApmService getInstance(Context context){
        return new ApmService(context);
    }

    public void init(final Application application){
        //查看是否开启数据采集
        if (!ResourceUtils.isColect(mContext)) {
            return;
        }
        // Holds only activities created after init; activities created earlier are never added.
        activityList=new ArrayList<>();

        //获取apm配置
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 15 seconds after init on the looper of the thread that called init, and any
                // exception from the fetch is swallowed.
                try {
                    ColectApmInfo colectApmInfo = new ColectApmInfo();
                    colectApmInfo.getApmSetting(application);
                }catch (Exception e){

                }
            }
        },15000);


        //初始化崩溃日志收集器
        ApmCrashHandler.getInstance().init(application);

        //获取定位数据
        boolean clectLocat=ResourceUtils.isClectLocat(mContext);
        // The network provider is tried first, then GPS, then passive; if none is listed, no
        // updates start. A passive choice still registers with the network provider inside
        // location. The span of 1 becomes 1000 ms through locate.
        if (clectLocat) {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            List<String> list = manager.getAllProviders();
            if (list.contains(LocationManager.NETWORK_PROVIDER)) {
                APMLocationServiceManager.getLocation(mContext, LocationManager.NETWORK_PROVIDER, 1, new APMLocationListener(mContext, 1L, new APMLocationCallBack() {
                    @Override
                    public void success(Location location) {
                        // Written by the location callback and read by endApp, so the exit record
                        // stores the last fix received, or 0.0 if none arrived.
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        Log.d("yyapm", "net_latitude = " + latitude + "  ; longitude = " + longitude);
                    }
                }));
            } else if (list.contains(LocationManager.GPS_PROVIDER)) {
                APMLocationServiceManager.getLocation(mContext, LocationManager.GPS_PROVIDER, 1, new APMLocationListener(mContext, 1L, new APMLocationCallBack() {
                    @Override
                    public void success(Location location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        Log.d("yyapm", "gps_latitude = " + latitude + "  ; longitude = " + longitude);
                    }
                }));
            } else if (list.contains(LocationManager.PASSIVE_PROVIDER)) {

                APMLocationServiceManager.getLocation(mContext, LocationManager.PASSIVE_PROVIDER, 1, new APMLocationListener(mContext, 1L, new APMLocationCallBack() {
                    @Override
                    public void success(Location location) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        Log.d("yyapm", "pas_latitude = " + latitude + "  ; longitude = " + longitude);
                    }
                }));
            }
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d("yyapm","activity created = "+activity.getClass().getSimpleName());
                if (activityList!=null){
                    activityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("yyapm","activity Started = "+activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Every stopped activity rewrites the launch row's end time, traffic and
                // coordinates, so the row keeps the values from the latest stop.
                endApp();
                Log.d("yyapm","activity Stopped = "+activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activityList!=null){
                    // endApp runs here only when the list is already empty, which happens when the
                    // destroyed activity was never added, such as one created before init.
                    // Otherwise the activity is just removed.
                    if (activityList.size()>0){
                        activityList.remove(activity);
                    }else {
                        endApp();
                    }

                }
                Log.d("yyapm","activity Destroyed = "+activity.getClass().getSimpleName());
            }
        });
        // startApp does its database work off the calling thread, so an early lifecycle callback
        // may call endApp before startApp has stored startAppTime and traffic.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startApp();
            }
        }).start();
    }

    //应用启动
    public void startApp(){
        if (ResourceUtils.isColect(mContext)) {
            // The same timestamp goes into ConfigInstance and into launch_date, and endApp later
            // finds the launch row by matching the two.
            long startTime = System.currentTimeMillis();
            ConfigInstance.getInstance().startAppTime = startTime;
            // Baseline packet total; endApp subtracts it from the current total to get the traffic
            // used since launch.
            traffic = ResourceUtils.getTotalNetPackets(mContext);
            ApmAppInfo apmAppInfo = new ApmAppInfo();
            apmAppInfo.setAppname(APMDeviceInfo.getAppname(mContext));
            apmAppInfo.setLaunch_date(startTime);
            apmAppInfo.setApp_version(APMDeviceInfo.getVersionName(mContext));
            apmAppInfo.setSystem_version(APMDeviceInfo.getOsversion());
            ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).insert(apmAppInfo);

            List<ApmAppInfo> listData = (List<ApmAppInfo>) ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmAppInfo.class);
            // The table is loaded here and again inside deleteLimt, which checks the size a second
            // time before deleting.
            if (listData != null && listData.size() >= ApmDBUtils.MAX_NUM) {
                ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).deleteLimt(ApmAppInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }
        }
    }

    //应用退出
    private void endApp(){
        if (ResourceUtils.isColect(mContext)) {
            long startTime = ConfigInstance.getInstance().startAppTime;
            // Finds the launch row by the start time stored in startApp. Traffic is the packet
            // difference passed through FormatSizeKB: for example, a baseline of 1000 and a
            // current total of 1500 passes 500.
            ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).update(
                    ApmAppInfo.class, "launch_date",
                    "" + startTime, new KeyValue("network_traffic", DataUtils.FormatSizeKB(ResourceUtils.getTotalNetPackets(mContext) - traffic)),
                    new KeyValue("terminate_date", "" + System.currentTimeMillis()),
                    new KeyValue("latitude", latitude),
                    new KeyValue("longitude", longitude));
        }
    }
    //页面打开
    public void startPage(String windowid,Object object){
        if (ResourceUtils.isColect(mContext)) {
            if(object == null)
                return;
            startPageTime = System.currentTimeMillis();
            ApmViewInfo apmViewInfo = new ApmViewInfo();
            apmViewInfo.setWindowid(windowid);
            apmViewInfo.setOpen_date(startPageTime);
            // The row is keyed by object's hashCode, which renderedPage and endPage use to find it
            // again, so the same object must be passed to all three.
            apmViewInfo.setClassname(object.getClass().getSimpleName());
            apmViewInfo.setHashcode(object.hashCode());
            apmViewInfo.setApp_version(APMDeviceInfo.getVersionName(mContext));
            apmViewInfo.setSystem_version(APMDeviceInfo.getOsversion());
            ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).insert(apmViewInfo);

            List<ApmViewInfo> listData = (List<ApmViewInfo>) ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmViewInfo.class);
            if (listData != null && listData.size() >= ApmDBUtils.MAX_NUM) {
                ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).deleteLimt(ApmViewInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }
        }
    }


    //页面渲染完成
    public void renderedPage(Object object) {
        if (ResourceUtils.isColect(mContext)) {
            if(object == null)
                return;
            ApmViewInfo info = (ApmViewInfo) ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findByKey(ApmViewInfo.class, "hashcode", object.hashCode() + "");

            // The stored render date, as text, matches "0", "null" or "" only while no render time
            // has been written, so only the first render of a page is recorded.
            if (info != null && (info.getRendered_date() + "").matches("0|null|")) {
                // This updates every row with this hashcode, not just the row found above.
                ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).update(
                        ApmViewInfo.class, "hashcode", object.hashCode() + "",
                        "rendered_date", System.currentTimeMillis() + "");
                startPageTime = 0L;
            }
        }
    }

    /**
     * 退出
     */
    public void endPage(Object object){
        if (ResourceUtils.isColect(mContext)) {
            if(object == null)
                return;

            // There is no check that a row exists. Each call overwrites close_date on every row
            // with this hashcode.
            ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).update(
                    ApmViewInfo.class, "hashcode", object.hashCode() + "",
                    "close_date", System.currentTimeMillis() + "");

        }
    }

    //网络开始请求
    public void startConnect(String requestaddress){
        if (ResourceUtils.isColect(mContext)) {
            ApmNetInfo apmNetInfo = new ApmNetInfo();
            apmNetInfo.setUrl(requestaddress);
            apmNetInfo.setRequest_date(System.currentTimeMillis());
            apmNetInfo.setApp_version(APMDeviceInfo.getVersionName(mContext));
            apmNetInfo.setNetwork_status(APMDeviceInfo.getNetType(mContext));
            apmNetInfo.setNetwork_operator(APMDeviceInfo.getOperator(mContext));
            ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).insert(apmNetInfo);

            List<ApmNetInfo> listData = (List<ApmNetInfo>) ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).findAll(ApmNetInfo.class);
            if (listData != null && listData.size() >= ApmDBUtils.MAX_NUM) {
                ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION).deleteLimt(ApmNetInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }
        }
    }

    public void endConnect(NetInfo netInfo){
        if (ResourceUtils.isColect(mContext)) {
            ApmDBUtils db = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            // Takes the row for this URL with the highest pkid, so when two requests to one URL
            // overlap, this response attaches to that row.
            ApmNetInfo apmNetInfo = db.findLastNet(netInfo.getUrl());

            if (apmNetInfo!=null){
                // The row is replaced rather than updated. Request fields are copied into a new
                // object and response fields are added, then the old row is deleted and the new
                // one inserted. If the insert fails after the delete, no row remains for the
                // request.
                ApmNetInfo apmNetInfo1=new ApmNetInfo();
                apmNetInfo1.setUrl(apmNetInfo.getUrl());
                apmNetInfo1.setNetwork_operator(apmNetInfo.getNetwork_operator());
                apmNetInfo1.setNetwork_status(apmNetInfo.getNetwork_status());
                apmNetInfo1.setRequest_date(apmNetInfo.getRequest_date());
                apmNetInfo1.setApp_version(apmNetInfo.getApp_version());

                apmNetInfo1.setResponse_date(System.currentTimeMillis());
                apmNetInfo1.setError_code(netInfo.getCode());
                apmNetInfo1.setError_msg(netInfo.getMsg());
                apmNetInfo1.setResponse_size(DataUtils.FormatSizeKB(netInfo.getSize()));
                db.deleteOne(apmNetInfo);
                db.insert(apmNetInfo1);
            }

        }
    }

    //收集ApmCrashInfo
    public void colectCrashInfo(ApmCrashInfo apmCrashInfo){
        if (ResourceUtils.isColect(mContext)) {
            ApmDBUtils db = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            // These device fields are filled in here and replace whatever the caller set in them.
            apmCrashInfo.setApp_version(APMDeviceInfo.getVersionName(mContext));
            apmCrashInfo.setCrashTime(System.currentTimeMillis());
            apmCrashInfo.setSystem_version(APMDeviceInfo.getOsversion());
            apmCrashInfo.setIsRoot(APMDeviceInfo.getIntegerRooted());
            apmCrashInfo.setNetwork_status(APMDeviceInfo.getNetType(mContext));

            db.insert(apmCrashInfo);

            List<ApmCrashInfo> listData = (List<ApmCrashInfo>) db.findAll(ApmCrashInfo.class);
            if (listData != null && listData.size() >= ApmDBUtils.MAX_NUM) {
                db.deleteLimt(ApmCrashInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }
        }
    }

    //收集ApmActionInfo
    public void colectActionInfo(String actionid,String actionPar){
        if (ResourceUtils.isColect(mContext)) {
            ApmDBUtils db = ApmDBUtils.getInstance(ApmDBUtils.DB_NAME, ApmDBUtils.DB_VERSION);
            ApmActionInfo apmActionInfo = new ApmActionInfo();
            apmActionInfo.setActionid(actionid);
            apmActionInfo.setAction_date(System.currentTimeMillis());
            apmActionInfo.setAction_parameters(actionPar);
            db.insert(apmActionInfo);

            List<ApmActionInfo> listData = (List<ApmActionInfo>) db.findAll(ApmActionInfo.class);
            if (listData != null && listData.size() >= ApmDBUtils.MAX_NUM) {
                db.deleteLimt(ApmActionInfo.class, ApmDBUtils.MAX_NUM, ApmDBUtils.LIMT_NUM);
            }
        }
    }




    public static void setKeyChannel(Context context,String appKey,String channelKey){
        // Writes appKey and channelKey into the cache named APM_INFO. This static method has no
        // collect check, unlike the recording methods.
        CacheDataBase cache = new CacheDataBase(context,"APM_INFO");
        cache.keep("appKey",appKey);
        cache.keep("channelKey",channelKey);
    }

    private void getRWStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ContextCompat.checkSelfPermission(context, permission.READ_PHONE_STATE);
        }
    }
}
