/*
 * Checks the server for an app patch update through an asynchronous GET request, and separately
 * announces an available update by broadcast. checkUpdate reads a flag through AssetsUtils and,
 * unless it equals 1, calls requestPatchUpdate. requestPatchUpdate builds the URL, query
 * parameters and JSON header, then relays the request's start, success and error events to the
 * caller's callback. sendUpdateBroadcast shares no state with the request path; it only packs the
 * update flag, release note and package URL into an intent.
 */
package com.selrivo.youpu.manager;

import android.content.Intent;

import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.util.AssetsUtils;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * app更新检测更新
 */
public class AppUpdateManager {

    public static void checkUpdate(HttpRequestCallback requestCallback) {
        // A value of 1 skips the request entirely, so the caller's callback receives nothing, not
        // even onStartRequest; any other value goes ahead with the request.
        if (AssetsUtils.isCheckUpdate(YouPuApplication.getContext()) == 1) {
            return;
        } else {
            requestPatchUpdate(requestCallback);
        }
    }

    //更新补丁请求参数
    public static void requestPatchUpdate(final HttpRequestCallback requestCallback) {
        // Both format arguments come from constants, so the endpoint path depends only on the
        // category constant and the version code.
        String url = String.format(UrlConsts.GET_RESOURCE_APP_GRAY_UPDATE_PATCH, ESNUrlConstants.NEW_VERSION_CATEGORY, ESNConstants.VERCODE);
        Map<String, String> params = new HashMap<>();
        params.put("deviceType", DeviceInfoUtils.getProductName());
        params.put("systemVersion", SystemUtil.getOsVersion());
        // The build parameter is a fixed literal and is independent of ESNConstants.VERCODE used
        // in the URL above.
        params.put("build", String.valueOf(13002));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        HttpParam httpParam = new HttpParam(url, headers, params, null);

        // The anonymous callback forwards each of the three events unchanged; with a null
        // requestCallback the request still runs but its outcome is discarded.
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                if (requestCallback != null) {
                    requestCallback.onSuccess(httpResult);
                }
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                if (requestCallback != null) {
                    requestCallback.onError(httpExceptionResult);
                }
            }

            @Override
            public void onStartRequest() {
                if (requestCallback != null) {
                    requestCallback.onStartRequest();
                }
            }
        });
    }

    public static void resetUpdateState() {

    }

    /**有更新的时候发送更新广播推送
     *
     * @param hasNewUpdate
     * @param releaseNote
     * @param packageUrl
     */
    public static void sendUpdateBroadcast(boolean hasNewUpdate, String releaseNote, String packageUrl) {
        // 应用内需要更新时发送广播去提醒
        Intent packageIntent = new Intent();
        // Receivers must register for this exact action string and read the extras under the keys
        // update, releaseNote and packageUrl.
        packageIntent.setAction("android.intent.action.PUSH_UPDATE");
        packageIntent.putExtra("update", hasNewUpdate);
        packageIntent.putExtra("releaseNote", releaseNote);
        packageIntent.putExtra("packageUrl", packageUrl);
        YouPuApplication.getContext().sendBroadcast(packageIntent);
    }

}
