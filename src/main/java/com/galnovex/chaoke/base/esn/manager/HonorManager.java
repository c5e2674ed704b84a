/*
 * Loads and caches the app permission data (AppAuthorizeData) for a user and group pair, stored in
 * SharedPreferences under the key built by getCacheKey. getAppAuthorizeInfo either asks the server
 * or reads the cached JSON, and it reports the outcome to the ResultCallback through the main
 * handler. onReceiveHonorData writes the same cache entry for group 0 of the current user. It also
 * writes a separate hash entry, which getHashCache reads back. getPowerQzListStr turns the power
 * list of a loaded record into a comma-joined string.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.netlibrary.HttpParam;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HonorManager {

    /**
     * 获取以String展示的权限
     *
     * @return power_qz_list:"power_qz_list":[1,3,2,5]->"1,3,2,5"
     */
    public static String getPowerQzListStr(AppAuthorizeData.AppAuthorizeInfo authorizeInfo) {
        // A null info or a null list gives "" rather than "null".
        if (authorizeInfo != null && authorizeInfo.getPower_qz_list() != null) {
            // Trace: Arrays.toString of {1,3,2,5} is "[1, 3, 2, 5]", so removing the brackets
            // leaves "1, 3, 2, 5", with a space after each comma.
            return Arrays.toString(authorizeInfo.getPower_qz_list()).replace("[", "").replace("]", "");
        }
        return "";
    }

    //未指定群组时 qz_id为0 userId为用户id
    public static String getCacheKey(int userId, int qzId) {
        // For user 42 with no group this gives "42_0_app_honorpower". Reads and writes of the
        // cached JSON both use this key, so both sides must pass the same ids to meet.
        return userId + "_" + qzId + "_app_honorpower";
    }

    /**
     * 获取给好送好应用权限
     */
    public static void getAppAuthorizeInfo(Context context,
                                           String openAppId,
                                           boolean needNet,
                                           ResultCallback<AppAuthorizeData> callback) {
        // Defaults to group 0 and the signed-in user's id, which is the same entry that
        // onReceiveHonorData fills.
        getAppAuthorizeInfo(context,
                openAppId,
                needNet,
                0,
                UserInfoManager.getInstance().getMuserId(),
                callback);
    }

    /**
     * 获取给好送好应用权限
     */
    public static void getAppAuthorizeInfo(final Context context,
                                           final String openAppId,
                                           boolean needNet,
                                           int qzId,
                                           int userId,
                                           final ResultCallback<AppAuthorizeData> callback) {
        final String hashCodeKey = getCacheKey(userId, qzId);
        String openAppData = null;
        // isShowProgress decides whether the network is queried. It is forced true when needNet is
        // set; otherwise it is true only when the cache has nothing for this key, and an empty
        // string counts as nothing.
        boolean isShowProgress = false;
        if (needNet) {//需要联网从网络获取
            isShowProgress = true;
        } else {
            openAppData = SharedPreferencesUtil.getString(context, hashCodeKey, "");
            isShowProgress = TextUtils.isEmpty(openAppData);
        }

        // Copied into a final local so that the anonymous Runnable in the cache branch can capture
        // it.
        final String finalOpenAppData = openAppData;

        if (isShowProgress) {//需要网络请求
            Map<String, String> params = new HashMap<>();
            // The app id, the target user id and the group id are sent as request parameters, so
            // the server answer matches the cache key built above.
            params.put("openApp_id", openAppId);
            params.put("other_member_id", String.valueOf(userId));
            params.put("qz_id", String.valueOf(qzId));
            final HttpParam httpParam = new HttpParam(UrlConsts.GET_APP_POWER, params, null);

            // Every outcome below is posted to the main handler before it reaches the callback, so
            // callers may update UI directly in onResult.
            HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onStartRequest() {
                }

                @Override
                public void onSuccess(final HttpResult result) {
                    // A null result is reported as code 4 with no data.
                    if (result == null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(4, null);
                                }
                            }
                        });
                    } else {
                        final AppAuthorizeData appAuthorizeData = (AppAuthorizeData) GsonUtils.toObject(result.getResult(), AppAuthorizeData.class);
                        // Only a response that parses and has error code 0 is cached, and the raw
                        // server string is what gets stored. The callback below still gets code 1
                        // when parsing returned null or the server sent a nonzero error code, so
                        // callers must check the data themselves.
                        if (appAuthorizeData != null && appAuthorizeData.getErrorCode() == 0) {
                            SharedPreferencesUtil.saveString(context, hashCodeKey, result.getResult());
                        }
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(1, appAuthorizeData);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(final HttpExceptionResult httpExceptionResult) {
                    if (callback != null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The exception's own error code is forwarded when there is one;
                                // otherwise code 5 is used.
                                if (httpExceptionResult != null && httpExceptionResult.getException() != null) {
                                    callback.onResult(httpExceptionResult.getException().getErrorCode(), null);
                                } else {
                                    callback.onResult(5, null);
                                }
                            }
                        });
                    }
                }
            });
        } else {//不需要网络请求
            // Cache hit: the stored JSON is parsed on the shared thread pool, off the main thread,
            // and then delivered with code 1 on the main handler.
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final AppAuthorizeData appAuthorizeData = (AppAuthorizeData) GsonUtils.toObject(finalOpenAppData, AppAuthorizeData.class);
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(1, appAuthorizeData);
                            }
                        }
                    });
                }
            });
        }
    }

    //无群组时 qz_id=0
    public static void onReceiveHonorData(String data) {

        // An empty or unparsable payload leaves both cache entries unchanged.
        if (TextUtils.isEmpty(data))
            return;

        AppAuthorizeData authorizeData = (AppAuthorizeData) GsonUtils.toObject(data, AppAuthorizeData.class);

        if (authorizeData == null) return;
        // Set to 0 so the stored record carries the same success code as the records cached from
        // network replies, which are saved only when their code is 0.
        authorizeData.setErrorCode(0);

        String hashCodeKey = getCacheKey(UserInfoManager.getInstance().getMuserId(), 0);
        // Stored, re-serialized, under the current user's group-0 key. That is the entry
        // getAppAuthorizeInfo reads when needNet is false and qzId is 0.
        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), hashCodeKey, GsonUtils.toJson(authorizeData));

        // The hash gets its own entry so getHashCache can read it without parsing the full record.
        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), getCacheKeyOfHash(), authorizeData.getHash());

    }

    public static String getCacheKeyOfHash() {
        // For user 42 this gives "42_0_app_honorpower_hash".
        return String.format("%s_hash", getCacheKey(UserInfoManager.getInstance().getMuserId(), 0));
    }

    public static String getHashCache() {
        // Returns "" when no hash has been saved for the current user.
        return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), getCacheKeyOfHash(), "");
    }

}
