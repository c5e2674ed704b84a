package com.galnovex.uap.emm.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.draveto.summer.resource.SummerRes;
import com.galnovex.emm.config.EMMSDKConfig;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.uap.emm.core.appcenter.database.xAppTables.EmmAppInfo;
import com.galnovex.uap.emm.core.appcenter.util.AppXDBUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;

/**
 * 移动应用管理（EMM）入口：设备注册与注销、应用列表，H5 应用的安装、升级和打开。
 * 请求发往 EMMSDKConfig 中保存的 EMM 地址
 */
public class MAMSDK {

    public static void setEMMUrl(Context context, String url) {
        EMMSDKConfig.setEmmUrl(context, url);
    }

    /**
     * 为 user（user、pwd、enterpriseID）注册本设备
     */
    public static void registerEMM(Context context, String key, JSONObject user, String extra, YYUDACallback callback) {
        JSONObject data;
        try {
            data = new JSONObject(user.toString());
            data.put("deviceid", EMMSDKConfig.getDeviceId(context));
            data.put("devicetype", "android");
        } catch (JSONException e) {
            callback.onError(e.getMessage());
            return;
        }
        post(context, EMMSDKConfig.EMM_REPORT_REPORT, data, callback);
    }

    /** 当前用户可用的系统应用：{"data": {"code": "1", "appdata": [{"apps": [...]}]}} */
    public static void getSystemApps(Context context, String key, YYUDACallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("userid", EMMSDKConfig.getUserId(context));
            data.put("companyId", EMMSDKConfig.getCompanyId(context));
            data.put("deviceid", EMMSDKConfig.getDeviceId(context));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
            return;
        }
        post(context, EMMSDKConfig.GET_SYSTEM_APPS, data, callback);
    }

    public static void logoutEMM(Context context, String key, String extra, YYUDACallback callback) {
        JSONObject data = new JSONObject();
        try {
            data.put("userid", EMMSDKConfig.getUserId(context));
            data.put("deviceid", EMMSDKConfig.getDeviceId(context));
        } catch (JSONException e) {
            callback.onError(e.getMessage());
            return;
        }
        post(context, EMMSDKConfig.EMM_REPORT_LOGOUT, data, callback);
    }

    /**
     * 下载并解压应用包；进度与完成（isfinish 为 1）都经 callback.onResult 报告
     */
    public static void installWebApp(Context context, String appId, String version, String downloadUrl,
                                     YYUDACallback callback) throws JSONException {
        AppCenterManager.installWebApp(context, EMMSDKConfig.getUserId(context), appId, version, downloadUrl,
                false, true, callback);
    }

    public static void upgradeWebApp(Context context, String appId, String version, String downloadUrl,
                                     YYUDACallback callback) throws JSONException {
        AppCenterManager.installWebApp(context, EMMSDKConfig.getUserId(context), appId, version, downloadUrl,
                true, true, callback);
    }

    /**
     * 打开已安装的应用 params.appid：应用目录交给 SummerRes，params.params 作为页面参数交给 activityClass；
     * 未安装时 callback.onError
     */
    public static void loadWebApp(Context context, JSONObject params, Class<? extends Activity> activityClass,
                                  YYUDACallback callback) {
        String appId = params.optString("appid");
        String userId = EMMSDKConfig.getUserId(context);
        String owner = userId;
        EmmAppInfo info = AppXDBUtils.getInstance(userId).find(appId);
        if (info == null) {
            owner = "";
            info = AppXDBUtils.getInstance("").find(appId);
        }
        File location = info == null ? null
                : new File(context.getFilesDir(), owner + "/" + appId + "/" + info.getInstalledVersion());
        if (location == null || !new File(location, "www").exists()) {
            callback.onError("{\"appid\":\"" + appId + "\",\"message\":\"应用未安装\"}");
            return;
        }
        SummerRes.setWebAppLoction(location.getAbsolutePath());
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JSONObject pageParams = params.optJSONObject("params");
        if (pageParams != null) {
            intent.putExtra("params", pageParams.toString());
        }
        context.startActivity(intent);
        JSONObject result = new JSONObject();
        try {
            result.put("code", "1");
            result.put("appid", appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(result);
    }

    private static void post(Context context, String path, JSONObject data, YYUDACallback callback) {
        String emmUrl = EMMSDKConfig.getEmmUrl(context);
        if (TextUtils.isEmpty(emmUrl)) {
            callback.onError("EMM 地址为空");
            return;
        }
        YYUniversalDataAccessor accessor = YYUniversalHttpDataAccessor.getInstance(context, emmUrl + path);
        HashMap<String, String> args = new HashMap<>();
        args.put("data", data.toString());
        accessor.post(args, callback);
    }
}
