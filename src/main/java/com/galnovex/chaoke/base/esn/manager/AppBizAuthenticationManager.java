/*
 * Checks an app's license, calling the server on the first check of each calendar day and
 * otherwise reading the HTTP cache. checkDiworkLicense picks the request policy with
 * isEveryDayFirst, which compares now with the time of the last successful validation in
 * SharedPreferences. diworkLicenseValidate parses the Jmodel reply. A non-zero error code goes to
 * the callback, while code "0" stores the current time. The callback is not called on success or
 * on network errors.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 企信业务鉴权
 */

public class AppBizAuthenticationManager {
    private static final String TAG = "AppBizAuthenticationManager";
    private static final String SP_KEY = "APP_BIZ_AUTHENTICATION";

    private AppBizAuthenticationManager() {
    }

    private static class HhtManagerHolder {
        private static final AppBizAuthenticationManager INSTANCE = new AppBizAuthenticationManager();
    }

    public static AppBizAuthenticationManager getInstance() {
        return HhtManagerHolder.INSTANCE;
    }

    /**
     * The key is scoped per user, qz and app, so switching account or company forces a fresh
     * network check. For example, user "u1", qz 3 and app "a" give
     * "APP_BIZ_AUTHENTICATION_u1_3_a".
     */
    private String getSpKey(String appId) {
        return SP_KEY + "_" + UserInfoManager.getInstance().getMuserId() + "_" + UserInfoManager.getInstance().getQzId() + "_" + appId;
    }

    private boolean isEveryDayFirst(String appId) {
        boolean isEverDayFirst = false;
        long currentTimeStamp = System.currentTimeMillis();

        long lastLoginTimeStamp = SharedPreferencesUtil.getLong(ESNBaseApplication.getContext(), getSpKey(appId), 0);

        // A stored 0 is the default and means this key has never been validated successfully.
        if (lastLoginTimeStamp == 0) {
            isEverDayFirst = true;
        } else if (!DateUtil.isSameDay(currentTimeStamp, lastLoginTimeStamp)) {
            isEverDayFirst = true;
        }
        return isEverDayFirst;
    }

    public void diworkLicenseValidate(final String appId, final ExecCallback<String> callback, boolean onlyCache) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);

        // onlyCache selects ONLY_CACHE. Otherwise the request goes to the network and the response
        // is saved to the cache for later cache-only reads.
        HttpManager.doGetAsync(new HttpParam(UrlConsts.URL_DIWORKLICENSEVALIDATE, map, null), onlyCache ? HttpManager.RequestPolicy.ONLY_CACHE : HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    return;
                }

                EsnLogger.d(TAG, "结果取的是 缓存" + result.isFromCache());
                Jmodel<String> jmode = GsonUtils.getJmodel(result.getResult(), new TypeToken<String>() {
                }.getType());

                if (jmode == null) {
                    return;
                }

                String errorCode = jmode.getError_code();
                if (!errorCode.equals("0")) {
                    if (callback != null) {
                        // The string error code is turned into an int with
                        // JUMPHelper.safeParseInt, and the error description is passed as the
                        // result.
                        callback.onResult(JUMPHelper.safeParseInt(jmode.getError_code()), jmode.getError_description());
                    }
                } else {

                    // The timestamp is written only on code "0". After a failure the stored time
                    // is unchanged, so later checks that day still go to the network.
                    SharedPreferencesUtil.saveLong(ESNBaseApplication.getContext(), getSpKey(appId), System.currentTimeMillis());
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
            }
        });
    }

    /**
     * 每天第一次走接口，其余情况只读取本地缓存
     */
    public void checkDiworkLicense(final String appId, final ExecCallback<String> callback) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        if (isEveryDayFirst(appId)) {
            diworkLicenseValidate(appId, callback, false);
        } else {
            diworkLicenseValidate(appId, callback, true);
        }
    }
}
