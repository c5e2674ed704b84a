package com.galnovex.uap.um.runtime;

import android.content.Context;

import com.galnovex.emm.config.EMMSDKConfig;
import com.galnovex.uap.emm.core.appcenter.database.xAppTables.EmmAppInfo;
import com.galnovex.uap.emm.core.appcenter.util.AppHelper;
import com.galnovex.uap.emm.core.appcenter.util.AppXDBUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EMM app state for the host app.
 */
public class UMEMMService {

    /**
     * Whether the H5 app is installed on this device for the current EMM user (or before sign-in).
     */
    public static boolean getAppStatusById(Context context, String appId) {
        return AppXDBUtils.getInstance(EMMSDKConfig.getUserId(context)).find(appId) != null
                || AppXDBUtils.getInstance("").find(appId) != null;
    }

    /**
     * The server's app list ({"data": {"appdata": [{"apps": [...]}]}}) with each app marked
     * "installed" and "update" (installed and the server has a newer version). Null when the
     * answer has no app groups.
     */
    public static JSONObject sysAppCallBackJson(Context context, JSONObject serverJson) throws JSONException {
        return markApps(context, serverJson, null);
    }

    /**
     * The same as sysAppCallBackJson, keeping only the app appId.
     */
    public static JSONObject chooseAppCallBackJson(Context context, JSONObject serverJson, String appId) throws JSONException {
        return markApps(context, serverJson, appId);
    }

    private static JSONObject markApps(Context context, JSONObject serverJson, String onlyAppId) throws JSONException {
        JSONObject data = serverJson == null ? null : serverJson.optJSONObject("data");
        JSONArray groups = data == null ? null : data.optJSONArray("appdata");
        if (groups == null) {
            return null;
        }
        String userId = EMMSDKConfig.getUserId(context);
        JSONArray outGroups = new JSONArray();
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            if (group == null) {
                continue;
            }
            JSONObject outGroup = new JSONObject(group.toString());
            JSONArray apps = group.optJSONArray("apps");
            JSONArray outApps = new JSONArray();
            if (apps != null) {
                for (int j = 0; j < apps.length(); j++) {
                    JSONObject app = apps.optJSONObject(j);
                    if (app == null) {
                        continue;
                    }
                    String appId = app.optString("appId");
                    if (onlyAppId != null && !onlyAppId.equals(appId)) {
                        continue;
                    }
                    EmmAppInfo installed = AppXDBUtils.getInstance(userId).find(appId);
                    if (installed == null) {
                        installed = AppXDBUtils.getInstance("").find(appId);
                    }
                    JSONObject outApp = new JSONObject(app.toString());
                    outApp.put("installed", installed != null);
                    outApp.put("update", installed != null
                            && AppHelper.checkVersion(installed.getInstalledVersion(), app.optString("version")));
                    outApps.put(outApp);
                }
            }
            outGroup.put("apps", outApps);
            outGroups.put(outGroup);
        }
        JSONObject outData = new JSONObject();
        outData.put("appdata", outGroups);
        JSONObject result = new JSONObject();
        result.put("data", outData);
        return result;
    }
}
