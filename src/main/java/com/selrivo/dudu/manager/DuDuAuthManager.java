/*
 * Drives the DuDu authorization chain: a token is fetched with Basic auth and cached in
 * SharedPreferences under "dudu_token", then used to query the current user's extension, which
 * sets the persisted ability flag in DuDuConfigStore and posts InitDuDuServiceEvent when an
 * extension exists. refreshToken, refreshTokenAsync and checkAuth start that chain on
 * CommonThreadPoolExecutor, and the CompleteCallback they receive is handed from requestToken to
 * queryExtension and back until one branch ends the chain by calling it. Separately,
 * initSoftSwitch asks DuDuCallManager for soft-switch data, notifies the registered
 * ServiceReadyCallback and starts YunphoneService with that data, unless the running service
 * already uses the same extension and password. stopYunphoneService detaches the stored core
 * listener, resets AppSettings and stops the service.
 */
package com.selrivo.dudu.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.bean.ExtensionData;
import com.selrivo.dudu.bean.ExtensionReq;
import com.selrivo.dudu.bean.SoftSwitchData;
import com.selrivo.dudu.bean.TokenData;
import com.selrivo.dudu.bean.TokenReq;
import com.selrivo.dudu.linphone.AppSettings;
import com.selrivo.dudu.linphone.YunphoneManager;
import com.selrivo.dudu.linphone.YunphoneService;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.events.InitDuDuServiceEvent;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.inject.DebugUtilInjectManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FlavorType;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.netlibrary.HttpParam;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;

/**
 * 对嘟嘟相关接口的访问结果进行汇总处理
 */
public class DuDuAuthManager {
    /**
     * Lazily created singleton, built inside a lock on the class the first time getInstance sees
     * it null.
     */
    private static DuDuAuthManager instance;
    /**
     * Set by setServiceReadyCallback and fired by initSoftSwitch on both success and error, before
     * any service work; while null, nobody is notified.
     */
    private ServiceReadyCallback callback;
    /**
     * Core listener that initSoftSwitch removes on an account change and stopYunphoneService
     * removes on stop; stopYunphoneService skips the removal while it is null.
     */
    private LinphoneCoreListenerBase listener;

    private DuDuAuthManager() {
    }

    public static DuDuAuthManager getInstance() {
        if (instance == null) {
            synchronized (DuDuAuthManager.class) {
                if (instance == null) {
                    instance = new DuDuAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取嘟嘟服务提供的软交换信息，获取成功后会根据信息启动Service
     */
    public void initSoftSwitch(final Context applicationContext) {
        DuDuCallManager.getInstance().getSoftSwitchDetail(
                new DuDuResultCallback<SoftSwitchData>() {
                    @Override
                    public void onResult(final SoftSwitchData result) {
                        // The ready callback fires first, so listeners learn that the soft-switch
                        // query returned even when the method exits early below.
                        if (callback != null) {
                            callback.onReady();
                        }
                        if (YunphoneService.isRunning()) {
                            if (result.getData() != null) {
                                String lastExt = DuDuConfigStore.getInstance().getExtension();
                                String lastExtPasswd = DuDuConfigStore.getInstance().getExtPasswd();
                                // The stored extension and password exist only in
                                // DuDuConfigStore's memory, so after a process restart they are
                                // null and the service is restarted with fresh data. For example,
                                // stored 8001/pw against result 8001/pw only saves the data and
                                // returns, while result 8002/pw falls through.
                                if (!TextUtils.isEmpty(lastExt) && !TextUtils.isEmpty(lastExtPasswd)
                                        && lastExt.equals(result.getData().getExtension()) && lastExtPasswd.equals(result.getData().getExtPasswd())) {
                                    // 当service已启动且最新获取带软交互数据与当前的一致时，直接处理后续信息
                                    saveSoftSwitchData(result, applicationContext);
                                    return;
                                } else {
                                    // 不一致时需要将原service登出，并重新启动服务
                                    if (YunphoneService.getInstance() != null) {
                                        // On an account change, the stored listener is detached
                                        // from the core and the service's core listener is cleared
                                        // before startService below delivers the new data.
                                        LinphoneCore lc = YunphoneManager.getLinphoneCore();
                                        if (lc != null) {
                                            lc.removeListener(listener);
                                        }
                                        if (YunphoneService.getInstance().getCoreListener() != null) {
                                            YunphoneService.getInstance().setCoreListener(null);
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when the service is not running, when data is null, or when the
                        // account changed; the JSON is written on a pool thread, so it may land
                        // after startService.
                        saveSoftSwitchData(result, applicationContext);
                        // Only non-null data updates the in-memory pair that the next
                        // initSoftSwitch compares against.
                        if (result.getData() != null) {
                            DuDuConfigStore.getInstance().setExtension(result.getData().getExtension());
                            DuDuConfigStore.getInstance().setExtPasswd(result.getData().getExtPasswd());
                        }
                        Bundle mBundle = new Bundle();
                        // The data reaches YunphoneService as a Serializable extra under
                        // SOFT_SWITCH_DATA; when the data is null, the null is still put and the
                        // service is still started.
                        mBundle.putSerializable("SOFT_SWITCH_DATA", result.getData());
                        Intent intent = new Intent(applicationContext, YunphoneService.class);
                        intent.putExtras(mBundle);
                        // startService can throw, for example when the app may not start a
                        // background service; the failure is only logged, and the ready callback
                        // has already fired.
                        try {
                            applicationContext.startService(intent);
                        } catch (Exception e) {
                            EsnLogger.e("DuDuNewManager", e);
                        }
                    }

                    @Override
                    public void onError(ErrorState type, String errorMsg) {
                        // A failed soft-switch query stops the service, which also resets
                        // AppSettings, and still releases the ready callback.
                        stopYunphoneService(applicationContext);
                        if (callback != null) {
                            callback.onReady();
                        }
                    }
                }
        );
    }

    /**
     * 刷新token
     *
     * @param isOpenAuthAbility true：表示开启嘟嘟生效，请求新token,否则刷新数据
     */
    public void refreshToken(final boolean isOpenAuthAbility) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // With isOpenAuthAbility true, a new token is always requested; otherwise a cached
                // token is reused and only a missing one triggers requestToken. Both paths pass no
                // CompleteCallback, so nobody learns when the chain ends.
                if (isOpenAuthAbility) {
                    requestToken(true, null);
                } else {
                    String token = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "dudu_token", "");
                    if (TextUtils.isEmpty(token)) {
                        requestToken(true, null);
                    } else {
                        queryExtension(token, null);
                    }
                }
            }
        });
    }

    /**
     * 刷新token
     */
    public void refreshTokenAsync(final CompleteCallback completeCallback) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Same choice as refreshToken's false branch, but the caller's callback is carried
                // through so that it fires once the chain stops.
                String token = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "dudu_token", "");
                if (TextUtils.isEmpty(token)) {
                    requestToken(true, completeCallback);
                } else {
                    queryExtension(token, completeCallback);
                }
            }
        });
    }

    /**
     * Same as refreshTokenAsync(CompleteCallback), reporting the end of the chain through onReady.
     */
    public void refreshTokenAsync(final ServiceReadyCallback readyCallback) {
        // readyCallback must be non-null; it is only dereferenced when the chain completes, so a
        // null surfaces late, as an exception inside the completion path.
        refreshTokenAsync(new CompleteCallback() {
            @Override
            public void onComplete() {
                readyCallback.onReady();
            }
        });
    }

    /**
     * 检查嘟嘟权限：刷新token和分机号，结束后回调，此时 DuDuConfigStore 的能力标记已是最新
     */
    public void checkAuth(final CompleteCallback completeCallback) {
        // The ability flag read after completion is whatever the last requestToken or
        // queryExtension branch wrote; a network error leaves the previous value in place.
        refreshTokenAsync(completeCallback);
    }

    /**
     * 获取token
     */
    public void requestToken(final boolean refreshExtension, final CompleteCallback completeCallback) {
        // The request body is the JSON form of TokenReq, which carries the current user's member
        // id and qzId as strings.
        TokenReq tokenReq = new TokenReq();
        tokenReq.setMemberId(String.valueOf(UserInfoManager.getInstance().getMuserId()));
        tokenReq.setQzId(String.valueOf(UserInfoManager.getInstance().getQzId()));
        String jsonParams = GsonUtils.toJson(tokenReq);
        HashMap<String, String> headMap = new HashMap<>();
        String authStr = "";
        try {
            // The Basic credential depends on the build flavor: dev and diwork use one fixed pair,
            // all other flavors use another. If the flavor lookup throws, authStr stays empty and
            // the header is sent as just "Basic ".
            FlavorType flavorType = DebugUtilInjectManager.getInstance().getFlavorType(ESNBaseApplication.getContext());
            if (flavorType.equals(FlavorType.dev) || flavorType.equals(FlavorType.diwork)) {
                authStr = Base64Utils.encodeStr("test:test");
            } else {
                authStr = Base64Utils.encodeStr("YOUR_USERNAME:YOUR_PASSWORD");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        headMap.put("Authorization", "Basic " + authStr);
        HttpParam httpParamData =
                new HttpParam(UrlConsts.URL_DUDU_AUTH, headMap, HttpParam.PostParamType.JSON, jsonParams, null);
        httpParamData.setEnabled(false);
        // Each branch in the callbacks below either hands completeCallback to another request or
        // calls it once, so callers are also released on empty replies, unknown flags and network
        // errors.
        HttpManager.doPostAsync(httpParamData, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null || TextUtils.isEmpty(result.getResult())) {
                            if (completeCallback != null) {
                                completeCallback.onComplete();
                            }
                            return;
                        }
                        TokenData tokenData = GsonUtils.json2Bean(result.getResult(), TokenData.class);
                        // Flag 0 means success: a non-empty token is cached and immediately used
                        // for the extension query, which takes over the callback.
                        if (tokenData != null && tokenData.getFlag() == 0) {
                            if (!TextUtils.isEmpty(tokenData.getData().getToken())) {
                                SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "dudu_token", tokenData.getData().getToken());
                                queryExtension(tokenData.getData().getToken(), completeCallback);
                            } else {
                                if (completeCallback != null) {
                                    completeCallback.onComplete();
                                }
                            }
                        } else if (tokenData != null && tokenData.getFlag() == 401) {
                            // 401 clears the cached token and the ability flag. refreshExtension
                            // decides whether one more token request is made, and that retry
                            // passes false, so a second 401 ends the chain.
                            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "dudu_token", "");
                            DuDuConfigStore.getInstance().setDuDuAbility(false);
                            if (refreshExtension) {
                                requestToken(false, completeCallback);
                            } else {
                                if (completeCallback != null) {
                                    completeCallback.onComplete();
                                }
                            }
                        } else if (tokenData != null && tokenData.getFlag() == 404) {
                            // 404 clears the token and the ability flag and makes no retry.
                            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "dudu_token", "");
                            DuDuConfigStore.getInstance().setDuDuAbility(false);
                            if (completeCallback != null) {
                                completeCallback.onComplete();
                            }
                        } else {
                            // Unparseable replies and other flags leave the cached token and the
                            // ability flag unchanged.
                            if (completeCallback != null) {
                                completeCallback.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onError(HttpExceptionResult exceptionResult) {
                        // A network failure keeps the cached token and the ability flag as they
                        // were.
                        if (completeCallback != null) {
                            completeCallback.onComplete();
                        }
                    }
                });
    }

    /**
     * 查询分机号
     */
    public void queryExtension(final String token, final CompleteCallback completeCallback) {
        // Only the logged-in user's muid is queried, sent as a one-element list.
        int muid = UserInfoManager.getInstance().getLoginInfo().getMuid();
        ExtensionReq extensionReq = new ExtensionReq();
        List<String> users = new ArrayList<>();
        users.add(String.valueOf(muid));
        extensionReq.setUsers(users);
        String jsonParams = GsonUtils.toJson(extensionReq);
        HashMap<String, String> headMap = new HashMap<>();
        // Unlike requestToken, this header carries the raw token with no scheme prefix.
        headMap.put("Authorization", token);
        HttpParam httpParamData =
                new HttpParam(UrlConsts.URL_DUDU_GET_EXTENSION, headMap, HttpParam.PostParamType.JSON, jsonParams, null);
        httpParamData.setEnabled(false);
        HttpManager.doPostAsync(httpParamData, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null || TextUtils.isEmpty(result.getResult())) {
                            if (completeCallback != null) {
                                completeCallback.onComplete();
                            }
                            return;
                        }
                        ExtensionData extensionAuthData = GsonUtils.json2Bean(result.getResult(), ExtensionData.class);
                        // Success needs flag 0 and at least one entry; only the first entry is
                        // examined.
                        if (extensionAuthData != null && extensionAuthData.getFlag() == 0
                                && extensionAuthData.getData() != null
                                && extensionAuthData.getData().size() > 0) {
                            // A null first entry leaves the ability flag untouched. Otherwise the
                            // flag is set from whether that entry's extension is non-empty, and
                            // only a non-empty extension posts InitDuDuServiceEvent.
                            if (extensionAuthData.getData().get(0) != null) {
                                if (!TextUtils.isEmpty(extensionAuthData.getData().get(0).getExtension())) {
                                    DuDuConfigStore.getInstance().setDuDuAbility(true);
                                    EventBus.getDefault().post(new InitDuDuServiceEvent());
                                } else {
                                    DuDuConfigStore.getInstance().setDuDuAbility(false);
                                }
                            }
                            if (completeCallback != null) {
                                completeCallback.onComplete();
                            }
                        } else if (extensionAuthData != null && extensionAuthData.getFlag() == 401) {
                            // 401 clears the token and the ability flag, then requests a new token
                            // with retry allowed; on success that request calls queryExtension
                            // again with the new token.
                            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "dudu_token", "");
                            DuDuConfigStore.getInstance().setDuDuAbility(false);
                            requestToken(true, completeCallback);
                        } else if (extensionAuthData != null && extensionAuthData.getFlag() == 404) {
                            // 404 clears the token and the ability flag and ends the chain without
                            // a new request.
                            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "dudu_token", "");
                            DuDuConfigStore.getInstance().setDuDuAbility(false);
                            if (completeCallback != null) {
                                completeCallback.onComplete();
                            }
                        } else {
                            if (completeCallback != null) {
                                completeCallback.onComplete();
                            }
                        }
                    }

                    @Override
                    public void onStartRequest() {
                    }

                    @Override
                    public void onError(HttpExceptionResult exceptionResult) {
                        // A network error keeps the previous ability flag and cached token.
                        if (completeCallback != null) {
                            completeCallback.onComplete();
                        }
                    }
                });
    }

    /**
     * Replaces any earlier callback; initSoftSwitch fires only the latest one.
     */
    public void setServiceReadyCallback(@NonNull ServiceReadyCallback c) {
        callback = c;
    }

    /**
     * Fired by initSoftSwitch when the soft-switch query returns, and adapted by refreshTokenAsync
     * to signal the end of the token chain.
     */
    public interface ServiceReadyCallback {
        void onReady();
    }

    /**
     * Serializes the whole result to JSON on the caller's thread, then writes it under
     * SOFT_SWITCH_DATA on a pool thread, so the method returns before the write is done.
     */
    private void saveSoftSwitchData(final SoftSwitchData result, final Context applicationContext) {
        final String json = GsonUtils.toJson(result);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SharedPreferencesUtil.saveString(applicationContext, "SOFT_SWITCH_DATA", json);
            }
        });
    }

    /**
     * Removes the stored listener only when both it and the core exist, then resets AppSettings
     * and stops YunphoneService; stopService has no effect if the service is not running.
     */
    public void stopYunphoneService(Context applicationContext) {
        if (listener != null) {
            LinphoneCore lc = YunphoneManager.getLinphoneCore();
            if (lc != null) {
                lc.removeListener(listener);
            }
        }
        AppSettings.getInstance().reset();
        applicationContext.stopService(new Intent(applicationContext, YunphoneService.class));
    }

    /**
     * Turns an extension string into a comma-separated form; exts must be non-null. Every
     * occurrence of the localized symbol_dudu_extension is replaced by a comma. Otherwise, when
     * the first dash-separated segment has more than four characters, all dashes become commas, so
     * "12345-6" gives "12345,6". A string with neither the symbol nor a dash is returned
     * unchanged.
     */
    public static String formatExtensionNumber(String exts) {
        String symbol = ESNBaseApplication.getContext().getString(AppResources.StringRes.symbol_dudu_extension);
        if (exts.contains(symbol)) {
            return exts.replace(symbol, ",");
        } else if (exts.contains("-")) {
            String[] strArr = exts.split("-");
            if (strArr == null || strArr.length < 1) {
                return exts.replace("-", ",");
            }
            String start = strArr[0];
            if (start.length() > 4) {
                return exts.replace("-", ",");
            }
            StringBuilder builder = new StringBuilder(exts);
            // other is everything after the first dash. For example, "8001-2-3" gives start "8001"
            // and other "2-3", and the method returns "8001-2,3"; "80-" gives an empty other and
            // returns "80-".
            String other = builder.substring(start.length() + 1, builder.length());
            // 保留第一段后的"-"，其余替换为","
            return start + "-" + other.replace("-", ",");
        }
        return exts;
    }
}
