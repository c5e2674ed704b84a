/*
 * Process-wide singleton that runs the attendance network calls: reading and writing reminder
 * times, fetching the list of apps flagged by cheat type, getting a web token and uploading
 * offline attendance records. Results reach callers through callbacks in which status 1 means
 * success, and most callbacks are posted to the main thread through ESNBaseApplication's handler.
 * SignCacheUtil is the shared state. Reminders are cached per group and type, and offline sign-in
 * and out-sign data are read from it and cleared after a successful upload. The connect time saved
 * by getTimeOutValue is the timeout that loadCheatAppList later uses. syncOfflineSignData must
 * obtain a web token before either upload runs.
 */
package com.selrivo.youpu.app.checking3;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.app.checking.http.SignAsync;
import com.selrivo.youpu.app.checking3.sign.SignCacheUtil;
import com.selrivo.youpu.app.diworkchecking.response.ResponseBean;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.CheatAppResult;
import com.selrivo.youpu.vo.SignRemindBean;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.ISignCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.NetCheckUtils;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.netlibrary.HttpRequestExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SignManager {
    /**
     * volatile so that the double-checked lock in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile SignManager instance;


    private SignManager() {
    }

    public static SignManager getInstance() {
        if (instance == null) {
            synchronized (SignManager.class) {
                if (instance == null) {
                    instance = new SignManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置考勤提醒时间
     *
     * @param token          用户token
     * @param qzId           趣组id
     * @param type           提醒类型
     * @param noticeSwitch   提醒开关：0：关闭提醒
     * @param time           提醒时间
     * @param resultCallback 回调
     */
    public void setSignRemindTime(final String token, final int qzId, final int type, int noticeSwitch, String time, final ResultCallback<SignRemindBean> resultCallback) {
        // An empty token ends the call without invoking resultCallback, so the caller gets no
        // result at all in that case.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        // The token travels in the URL query string, while type, switch and time are sent as a map
        // body.
        final Map<String, String> postParams = new HashMap<>();
        postParams.put("type", String.valueOf(type));
        postParams.put("noticeSwitch", String.valueOf(noticeSwitch));
        postParams.put("time", time);

        HttpParam httpParam = new HttpParam(HttpRequestExecutor.appendQueryParams(UrlConsts.URL_SET_SIGN_REMIND_TIME, params), null, HttpParam.PostParamType.Map, null, null);
        httpParam.setPostParams(postParams);
        HttpManager.doPostAsync(httpParam, new IHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object arg) {
                EsnLogger.i("Sign", "setSignRemindTime finish:" + resultStr, true);
                try {
                    JSONObject resultObject = new JSONObject(resultStr);
                    // A missing code defaults to 1, so only an explicit server code of 0 counts as
                    // success. Any other code, or a JSONException, ends without calling back.
                    int code = resultObject.optInt("code", 1);
                    if (code == 0) {
                        String data = resultObject.optString("data");
                        final SignRemindBean signRemindBean = GsonUtils.toObject(data, SignRemindBean.class);
                        // The new reminder is cached under this group and the requested type
                        // before the caller is told, so a caller reading the cache inside onResult
                        // sees the new value.
                        SignCacheUtil.saveSignRemind(qzId, type, signRemindBean);
                        if (resultCallback != null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Server code 0 is reported to the caller as status 1.
                                    resultCallback.onResult(1, signRemindBean);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final HttpException e, Object arg) {
                if (resultCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Transport failures pass the HttpException's error code through, with
                            // a null bean.
                            resultCallback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取考勤提醒时间
     *
     * @param token          用户token
     * @param qzId           趣组id
     * @param resultCallback 回调
     */
    public void getSignRemindTime(final String token, final int qzId, final ResultCallback<List<SignRemindBean>> resultCallback) {
        // An empty token returns silently, with no callback.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        HttpParam httpParam = new HttpParam(HttpRequestExecutor.appendQueryParams(UrlConsts.URL_GET_SIGN_REMIND_TIME, params), null, null);
        HttpManager.doGetAsync(httpParam, new IHttpCallback() {
            @Override
            public void onSuccess(String resultStr, Object arg) {
                EsnLogger.i("Sign", "getSignRemindTime finish:" + resultStr, true);
                try {
                    JSONObject resultObject = new JSONObject(resultStr);
                    int code = resultObject.optInt("code", 1);
                    if (code == 0) {
                        String data = resultObject.optString("data");
                        // data is parsed as a JSON array of reminders. Each one is cached under
                        // its own type, so one request refreshes every type the server returns.
                        final List<SignRemindBean> signRemindBeanList = GsonUtils.toObject(data, new TypeToken<List<SignRemindBean>>() {
                        }.getType());
                        if (signRemindBeanList != null) {
                            for (SignRemindBean signRemindBean : signRemindBeanList) {
                                int type = signRemindBean.getType();
                                SignCacheUtil.saveSignRemind(qzId, type, signRemindBean);
                            }
                        }

                        // The callback fires with status 1 even when the parsed list is null.
                        if (resultCallback != null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    resultCallback.onResult(1, signRemindBeanList);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(final HttpException e, Object arg) {
                if (resultCallback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    public void getCheatAppList(String token, ISignCallback<SignDataSource> callback) {
        // An empty token selects the ONLY_CACHE policy and a present one selects CACHE_OR_NET.
        // Under ONLY_CACHE, onError turns any failure into status 5 plus onServerError.
        if (TextUtils.isEmpty(token)) {
            // 内部判断是否有缓存数据
            loadCheatAppList(token, HttpManager.RequestPolicy.ONLY_CACHE, callback);
        } else {
            loadCheatAppList(token, HttpManager.RequestPolicy.CACHE_OR_NET, callback);
        }
    }

    public void loadCheatAppList(String token, final HttpManager.RequestPolicy reqPolicy, final ISignCallback<SignDataSource> callback) {
        EsnLogger.i("Sign", "getCheatAppList start", true);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        HttpParam param = new HttpParam(UrlConsts.URL_GET_SIGN_MOCK_LOCATION_APP_LIST, null, params, null);
        // Caching is enabled for this request, with token and hash given as excluded keys.
        param.setCacheEnabled(true);
        Set<String> excludeKey = new HashSet<>();
        excludeKey.add("token");
        excludeKey.add("hash");
        param.setExcludeKeys(excludeKey);
        // The timeout argument is the connect time that getTimeOutValue stores in SignCacheUtil.
        HttpManager.doGet(SignCacheUtil.getConnectTime(), param, reqPolicy, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult result) {
                // Status 4 covers both a null result and a body that Gson cannot map to
                // CheatAppResult.
                if (result == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onResult(4, null);
                        }
                    });
                    return;
                }

                EsnLogger.i("Sign", "getCheatAppList finish:" + result.getResult(), true);

                CheatAppResult cheatAppResult = GsonUtils.toObject(result.getResult(), CheatAppResult.class);
                if (cheatAppResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onResult(4, null);
                        }
                    });
                    return;
                }
                // A non-zero server code is run through the common status check as 5 and is
                // reported to the caller as 5.
                if (cheatAppResult.getCode() != 0) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), 5, true);
                            if (callback != null)
                                callback.onResult(5, null);
                        }
                    });
                    return;
                }
                CheatAppResult.Data data = cheatAppResult.getData();
                // When data is null, or no callback was given, nothing is reported.
                if (data != null) {
                    if (callback != null) {
                        final List<CheatAppResult.AppInfo> appList = data.getAppList();
                        final List<String> type2Pkgs = new ArrayList<>(appList.size());
                        final List<String> type3Pkgs = new ArrayList<>(appList.size());
                        // Entries with an empty package name are skipped. Cheat type 2 goes to the
                        // items list, type 3 goes to the entries list, and every other type is
                        // dropped. Example: apps a (type 2), b (type 3) and c (type 1) give items
                        // [a] and entries [b].
                        for (CheatAppResult.AppInfo appInfo : appList) {
                            String pkgName = appInfo.getPkgName();
                            if (TextUtils.isEmpty(pkgName)) { // 忽略空包名
                                continue;
                            }
                            switch (appInfo.getCheatType()) {
                                case 2:
                                    type2Pkgs.add(pkgName);
                                    break;
                                case 3:
                                    type3Pkgs.add(pkgName);
                                    break;
                                default:
                                    break;
                            }
                        }
                        final SignDataSource dataSource = new SignDataSource() {
                            @Override
                            public List<String> getItems() {
                                return type2Pkgs;
                            }

                            @Override
                            public List<String> getEntries() {
                                return type3Pkgs;
                            }

                            @Override
                            public String resolve(String pkg) {
                                if (TextUtils.isEmpty(pkg)) {
                                    return "";
                                }

                                for (CheatAppResult.AppInfo appInfo : appList) {
                                    if (pkg.equals(appInfo.getPkgName())) {
                                        return appInfo.getAppName();
                                    }
                                }
                                return "";
                            }
                        };
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // callback is known to be non-null here because of the check
                                // above.
                                callback.onResult(1, dataSource);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    int httpCode = result.getException().getHttpErrorCode();
                    final int errorCode = result.getException().getErrorCode();
                    // 非仅缓存请求的可处理错误交给通用错误处理
                    if (reqPolicy != HttpManager.RequestPolicy.ONLY_CACHE && httpCode <= ResponseBean.Status.HTTP_ERROR_LIMIT && (errorCode != 7 || NetCheckUtils.isPoorNet())) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), errorCode);
                                if (callback != null)
                                    callback.onResult(errorCode, null);
                            }
                        });
                        return;
                    }
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(5, null);
                                callback.onServerError();
                            }
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onResult(5, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取WebToken
     */
    public void getWebToken(final int qzId, final ISignCallback<String> callback) {
        // 直接采用键值对上送
        Map<String, String> params = new HashMap<>();
        // The member id and group id are sent as plain key-value parameters, with no token.
        params.put("memberId", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        params.put("qzId", String.valueOf(qzId));
        SignAsync.sign("POST", SignAsync.RequestInterface.INDEX, SignAsync.RequestMethod.WEB_LOGIN, null, params, new SignAsync.SignCallback() {
            @Override
            public void onStart(SignAsync.RequestMethod requestMethod) {
                // do nothing
            }

            @Override
            public void onResult2(SignAsync.RequestMethod requestMethod, ResponseBean responseBean) {
                // A response is parsed only when isNoNetwork() returns true and the result is
                // non-empty; otherwise the callback is never called.
                if (responseBean != null && responseBean.isNoNetwork() && !TextUtils.isEmpty(responseBean.getResult())) {
                    try {
                        String resultStr = responseBean.getResult();
                        JSONObject resultObject = new JSONObject(resultStr);
                        int code = resultObject.optInt("code", 1);
                        // On code 0 the data field is handed over as the token with status 1. A
                        // missing data field throws and is swallowed, so no callback is made.
                        if (code == 0) {
                            String data = resultObject.getString("data");
                            if (callback != null) {
                                callback.onResult(1, data);
                            }
                        }
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        });
    }

    public void syncOfflineSignData(boolean checkExpired) {
        final int qzId = UserInfoManager.getInstance().getQzId();

        // When checkExpired is set, expired temporary records for the current group are dropped
        // before the offline caches are read.
        if (checkExpired) {
            SignCacheUtil.clearExpiredTempRecords(qzId);
        }
        final String offlineIn = SignCacheUtil.getSignInOfflineCache(qzId);
        final String offlineOut = SignCacheUtil.getOutSignOfflineCache(qzId);
        // With nothing cached in either store, the method returns before requesting a web token.
        if (TextUtils.isEmpty(offlineIn) && TextUtils.isEmpty(offlineOut)) {
            return;
        }
        getWebToken(qzId, new ISignCallback<String>() {
            private void onTokenResult(int status, String token) {
                EsnLogger.i("Sign", "getWebToken finish status:" + status);
                // 获取到WebToken 上送离线考勤数据
                if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), status, true) || TextUtils.isEmpty(token)) {
                    return;
                }

                // The two uploads are independent and each clears only its own cache on success,
                // so one can succeed while the other stays cached for a later sync.
                if (!TextUtils.isEmpty(offlineIn)) {
                    batchEncryptSignIn(qzId, token, offlineIn);
                }

                if (!TextUtils.isEmpty(offlineOut)) {
                    uploadOfflineOutSignData(qzId, token, offlineOut);
                }
            }

            @Override
            public void onResult(int i, String s) {
                onTokenResult(i, s);
            }

            @Override
            public void onServerError() {
            }

        });
    }

    /**
     * 离线考勤数据上送
     */
    private void batchEncryptSignIn(final int qzId, String token, String offlineSignIn) {
        EsnLogger.i("Sign", "batchEncryptSignIn start：", true);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        Map<String, String> bodyParams = new HashMap<>();
        // isOffLineSignUpload marks the batch as offline data, and the sign-in cache contents are
        // sent unchanged as encryptedAttentance.
        bodyParams.put("isOffLineSignUpload", "1");
        bodyParams.put("encryptedAttentance", offlineSignIn);
        SignAsync.sign("POST", SignAsync.RequestInterface.ATTENTANCE, SignAsync.RequestMethod.MULTI_ENCRYPT_SIGN_IN, params, bodyParams, new SignAsync.SignCallback() {
            @Override
            public void onStart(SignAsync.RequestMethod requestMethod) {
                // do nothing
            }

            @Override
            public void onResult2(SignAsync.RequestMethod requestMethod, final ResponseBean responseBean) {
                if (responseBean != null && responseBean.isNoNetwork() && !TextUtils.isEmpty(responseBean.getResult())) {
                    // Parsing and cache clearing run on the shared thread pool rather than on the
                    // callback's thread.
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            EsnLogger.i("Sign", "batchEncryptSignIn finish:" + String.valueOf(responseBean), true);
                            // A missing or unreadable code yields -1, so the cache is kept and
                            // resent on the next sync unless the server returns exactly 0.
                            int code = JsonUtil.getFieldIntValue(responseBean.getResult(), "code", -1);
                            if (code == 0) {
                                SignCacheUtil.clearSignInOfflineCache(qzId);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 上送离线外勤数据
     */
    private void uploadOfflineOutSignData(final int qzId, String token, final String offlineOutSignData) {
        EsnLogger.i("Sign", "uploadOfflineOutSignData start：", true);
        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        Map<String, String> bodyParams = new HashMap<>();
        // The out-sign data goes as a single body field, with the token in the query.
        bodyParams.put("offlineOutSignData", offlineOutSignData);
        SignAsync.sign("POST", SignAsync.RequestInterface.ATTENTANCE, SignAsync.RequestMethod.MULTI_OUT_SIGN, params, bodyParams, new SignAsync.SignCallback() {
            @Override
            public void onStart(SignAsync.RequestMethod requestMethod) {
                // do nothing
            }

            @Override
            public void onResult2(SignAsync.RequestMethod requestMethod, final ResponseBean responseBean) {
                if (responseBean != null && responseBean.isNoNetwork() && !TextUtils.isEmpty(responseBean.getResult())) {
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            EsnLogger.i("Sign", "uploadOfflineOutSignData finish:" + String.valueOf(responseBean), true);
                            // Only code 0 clears the out-sign cache; anything else, including a
                            // missing code, keeps it for a retry.
                            int code = JsonUtil.getFieldIntValue(responseBean.getResult(), "code", -1);
                            if (code == 0) {
                                SignCacheUtil.clearOutSignOfflineCache(qzId);
                            }
                        }
                    });
                }
            }
        });
    }

    public void getTimeOutValue(int qzId, String token) {
        // The start is logged before the token check, so an empty token still writes this log line
        // but sends nothing.
        EsnLogger.i("Sign", "getTimeOutValue start", true);

        if (TextUtils.isEmpty(token)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("token", token);

        SignAsync.sign("GET", SignAsync.RequestInterface.SIGN_CONFIG, SignAsync.RequestMethod.GET_CONNECT_TIME, params, null, new SignAsync.SignCallback() {
            @Override
            public void onStart(SignAsync.RequestMethod requestMethod) {
                // do nothing
            }

            @Override
            public void onResult2(SignAsync.RequestMethod requestMethod, final ResponseBean responseBean) {
                if (responseBean != null && responseBean.isNoNetwork() && !TextUtils.isEmpty(responseBean.getResult())) {
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            EsnLogger.i("Sign", "getTimeOutValue finish:" + String.valueOf(responseBean), true);
                            try {
                                JSONObject resultObject = new JSONObject(responseBean.getResult());
                                if (resultObject.optInt("code", 1) == 0) {
                                    // A code-0 response without a numeric data field stores the
                                    // default of 5. Non-zero codes leave the stored connect time
                                    // unchanged, and loadCheatAppList uses whatever value is
                                    // stored.
                                    int connectTime = resultObject.optInt("data", 5);
                                    SignCacheUtil.setConnectTime(connectTime);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
}
