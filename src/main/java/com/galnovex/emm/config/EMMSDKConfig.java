/*
 * Holds server path constants and three settings: tenant code, user id and server URL. Each
 * setting lives in a static field and is also persisted under its key in the CacheDataBase store
 * named by SP_MAME_EMM. Getters return the static value and read storage only when it is null or
 * empty, so the first read after process start loads it. Setters update both the field and
 * storage. Also builds a device id and gates verbose logging on isDebug.
 */
package com.galnovex.emm.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.emm.util.PhoneUtils;
import com.galnovex.uap.apm.utils.CacheDataBase;

/**
 * describe: 配置信息
 */
public final class EMMSDKConfig {
    /**文件夹名**/
    public static String SP_MAME_EMM = "emm_sp";
    /**租户code**/
    public static String TENANT_CODE = "tenantCode";
    /**用户id**/
    public static String EMM_USER_ID = "user_id";
    /**emm的ip地址*/
    public static String EMM_URL = "emm_url";
    /**
     * These paths start with a slash and carry no host.
     */
    public static final String EMM_REPORT_REPORT = "/mobem/deviceinfo/report";//设备信息上报
    public static final String EMM_REPORT_LOGOUT = "/mobem/deviceinfo/logout";//logout
    public static final String EMM_LOCATION = "/mobem/geo/report";//地理位置上报
    public static final String EMM_COMMAND = "/mobem/command/action/";//指令
    public static final String STRATEGYURL = "/mobem/push/strategy";  //注册推送服务

    public static final String USER_INFO = "/mobem/deviceinfo/getUserInfo";//个人信息

    public static final String GET_DOC = "/mobem/document/getdocs";//getdoc
    public static final String GETAPPLIST = "/mobem/app/getapps";//getapplist

    public static final String FEEDBACK = "/mobem/problemFeedback/addProblem";//反馈意见
    public static final String MODIFYPWD = "/mobem/deviceinfo/updateuserpass";//修改密码
    public static final String MODIFYPAVATAR = "/mobem/userservice/updateImg";//修改用户头像

    public static final String AOTU_FIND="/emmserver/config/list";

    public static final String MA_SERVER="/umserver/core";  // 根据功能划分的新的服务逻辑层api

    // uem 新界面
    public static final String GET_SYSTEM_APPS = "/mobem/cloudapp/getsystemapps";
    public static final String GET_USER_APPS = "/mobem/cloudapp/getuserapps";
    public static final String GET_OTHER_APPS = "/mobem/cloudapp/getotherapps";
    public static final String MODIFY_USER_CATEGORY_APP = "/mobem/cloudapp/modifyusercategoryapp";
    public static final String SYNCCOMMONAPP = "/mobem/app/modifyusercategoryapp";//同步常用应用

    /**
     * Defaults to true, so showLog writes every message at verbose level until this is set false.
     */
    public static boolean isDebug = true;
    private static String companyId;//租户代码
    private static String userId;//用户名
    private static String emmUrl;//emm的ip地址

    public static void showLog(String tag, String log) {
        if (isDebug) Log.v(tag, log);
    }

    public static String getDeviceId(Context context) {
        String deviceId = PhoneUtils.getDeviceId(context);
        // Build.SERIAL exists from API 9, so above 8 the serial is put in front of the PhoneUtils
        // id: serial "ABC" and id "123" give "ABC123".
        if(Build.VERSION.SDK_INT > 8){
            return Build.SERIAL+deviceId;
        }
        return deviceId;
    }

    public static String getCompanyId(Context context) {
        // TextUtils.isEmpty treats "" like null, so a stored empty value or a missing key, read as
        // the default "", makes every call read storage again.
        if(TextUtils.isEmpty(companyId)){
            CacheDataBase cacheDataBase = new CacheDataBase(context, SP_MAME_EMM);
            companyId = cacheDataBase.read(TENANT_CODE, "");
        }
        return companyId;
    }

    public static void setCompanyId(Context context, String companyId) {
        // The static field is updated before persisting, so the getter returns the new value
        // without reading storage; setting null or "" makes the next get read storage instead.
        EMMSDKConfig.companyId = companyId;
        CacheDataBase cacheDataBase = new CacheDataBase(context, SP_MAME_EMM);
        cacheDataBase.keep(TENANT_CODE,companyId);
    }

    public static String getUserId(Context context) {
        if(TextUtils.isEmpty(userId)){
            CacheDataBase cacheDataBase = new CacheDataBase(context, SP_MAME_EMM);
            userId = cacheDataBase.read(EMM_USER_ID, "");
        }
        return userId;
    }

    public static void setUserId(Context context, String userId) {
        EMMSDKConfig.userId = userId;
        CacheDataBase cacheDataBase = new CacheDataBase(context, SP_MAME_EMM);
        cacheDataBase.keep(EMM_USER_ID,userId);
    }

    public static String getEmmUrl(Context context) {
        // Same lazy load as getCompanyId, keyed by EMM_URL.
        if(TextUtils.isEmpty(emmUrl)){
            CacheDataBase cacheDataBase = new CacheDataBase(context, SP_MAME_EMM);
            emmUrl = cacheDataBase.read(EMM_URL, "");
        }
        return emmUrl;
    }

    public static void setEmmUrl(Context context, String emmUrl) {
        EMMSDKConfig.emmUrl = emmUrl;
        CacheDataBase cacheDataBase = new CacheDataBase(context, SP_MAME_EMM);
        cacheDataBase.keep(EMM_URL,emmUrl);
    }

    /**
     * 判断网络是否连接
     * @param context
     * @return
     */
    private boolean isConn(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which gives false; otherwise the answer is the
        // network's isAvailable flag.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null) {
            return connectivityManager.getActiveNetworkInfo().isAvailable();
        }
        return false;
    }
}
