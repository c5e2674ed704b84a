/*
 * Opens Summer web apps through the MAMSDK EMM runtime. openApp drives openState through several
 * stages: first EMM registration (skipped once a preference flag records it), then setting the
 * user and company, then fetching the app list into the appDetails cache. After that an app is
 * opened if installed, installed if missing, or upgraded when its version changed. Callers hear
 * back through a per-call StringTaskListener and through every registered SummerAppListener,
 * several of those notifications being posted to the main handler. Download progress, update flags
 * and page-key mappings live in shared maps, while registration, per-app versions and last
 * homepages persist in SharedPreferences. Push data and URIs are turned into params and routed
 * through SpringBoardActivity or getAppOauth back into openApp.
 */
package com.selrivo.youpu.manager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.app.StringTaskListener;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.selrivo.youpu.summer.SpringBoardActivity;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.YYLog;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.app.SummerAppData;
import com.galnovex.chaoke.base.esn.vo.app.SummerAppDetail;
import com.galnovex.emm.config.EMMSDKConfig;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.uap.emm.core.MAMSDK;
import com.galnovex.uap.um.runtime.UMEMMService;
import com.draveto.summer.OpenSummerActivity;
import com.draveto.summer.resource.SummerRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;

public class SummerAppManager {
    /**
     * Log tag for every YYLog and EsnLogger call in this class.
     */
    private final String tag = SummerAppManager.class.getSimpleName();
    /**
     * Passed as the key argument to every MAMSDK call made here.
     */
    private final String noneKey = "none";
    /**
     * Written as the "id" of the first page whenever a web app is loaded.
     */
    private final String rootPageId = "root";
    /**
     * Stage of the open flow: 1 is set when registration starts, 2 when the app list is requested
     * and 3 once the list is parsed. Any failure in the flow resets it to 0, so the next openApp
     * starts over. While it is 1 or 2, openApp rejects new requests with error 5.
     */
    private int openState = 0; //0 未开始审核 1审核成功中 2获取应用列表中 3可以打开应用了
    /**
     * Created lazily by addListener and stays null until the first listener is added. Events reach
     * listeners in the order they were added.
     */
    private List<SummerAppListener> listeners;
    /**
     * Only stored and returned by the accessors below; nothing else in this class reads it.
     */
    private
    @Nullable
    WVJBWebViewClient.WVJBResponseCallback responseCallback;
    /**
     * Cached app descriptions keyed by app id. The map is synchronized because pool threads write
     * it while openInstalledApp and the load callbacks read it. Lookups use an extId as the key,
     * so the server's app ids must equal the caller's extIds.
     */
    private Map<String, SummerAppDetail> appDetails = Collections.synchronizedMap(new HashMap<>());
    /**
     * An entry exists only while an install is running, and openInstalledApp refuses to open an
     * app that has one. Finishing or failing the install removes the entry.
     */
    private Map<String, Integer> downloadProgress = new HashMap<>(); //key是extid
    /**
     * Filled by openApp whenever a non-empty pageKey is given. Read in reverse to turn an extId
     * back into page keys when progress is reported.
     */
    private Map<String, String> extIdByPageKey = new HashMap<>(); //key是pageKey，value是extId
    /**
     * Ids of apps that must be upgraded before opening. recordIfUpdated adds ids, and only a
     * finished upgrade removes one.
     */
    private Set<String> updatedAppIds = new HashSet<>();
    /**
     * Keys are page keys and values are extIds, as written by openApp. isExtOpened looks its
     * argument up as a key.
     */
    private Map<String, String> openedExtIds = new HashMap<>();
    /**
     * An id is added on every upgrade progress callback and removed when the upgrade finishes or
     * fails.
     */
    private Set<String> upgradingAppIds = new HashSet<>();


    public WVJBWebViewClient.WVJBResponseCallback getResponseCallback() {
        return responseCallback;
    }

    public void setResponseCallback(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    private static volatile SummerAppManager instance;

    /**
     * Runs once, on the first getInstance call, and loads the Summer resource values from the
     * application context.
     */
    private SummerAppManager() {
        SummerRes.initResourceValue(ESNBaseApplication.getContext());
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second check inside the lock stops two threads from both constructing one.
     */
    public static SummerAppManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (SummerAppManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new SummerAppManager();
            return instance;
        }
    }

    /**
     * First-time path: sets openState to 1 and posts onLoadStart to the listeners. On a pool
     * thread it then registers with EMM using the account, password and company id. Success
     * continues to setEmmUserAndCheck. Failure resets the state, sends error 6 and reports -1 to
     * the listener.
     */
    private void registerAndLoadApps(SummerAppData summerAppData, JSONObject params, StringTaskListener listener) {
        openState = 1;
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (listeners != null) {
                    for (SummerAppListener l : listeners) {
                        if (l == null) {
                            continue;
                        }
                        l.onLoadStart();
                    }
                }
            }
        });

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonO = new JSONObject();
                // The keys are literals, so this put has nothing to reject; the catch only logs.
                try {
                    jsonO.put("user", summerAppData.getAccount());
                    jsonO.put("pwd", summerAppData.getPassword());
                    jsonO.put("enterpriseID", summerAppData.getCompanyId());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                MAMSDK.registerEMM(ESNBaseApplication.getContext(), noneKey, jsonO, "", new YYUDACallback() {
                    @Override
                    public void onResult(JSONObject jsonO) {
                        YYLog.i(tag, "registerEMM onResult jsonO=" + jsonO);

                        // The flag is saved before continuing, so later openApp calls in state 0
                        // skip registration and go straight to setEmmUserAndCheck. logout clears
                        // it again.
                        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "summer_registered", true);
                        setEmmUserAndCheck(summerAppData, params, listener);

                    }

                    @Override
                    public void onError(String s) {
                        YYLog.i(tag, "registerEMM onError s=" + s);
                        // The state is reset first, so a retry from the listener's error handler
                        // starts a fresh flow.
                        resetOpenState();
                        notifyError(6);

                        if (listener != null) {
                            listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "registerEMM onError " + s);
                        }
                    }
                });
            }
        });
    }


    /**
     * Sets the EMM user id and company id before the app list is requested. This is the path
     * openApp takes when the registration flag is already saved.
     */
    private void setEmmUserAndCheck(SummerAppData summerAppData, JSONObject params, StringTaskListener listener) {
        EMMSDKConfig.setUserId(ESNBaseApplication.getContext(), (summerAppData.getAccount()));
        EMMSDKConfig.setCompanyId(ESNBaseApplication.getContext(), (summerAppData.getCompanyId()));
        requestAppListAndOpen(summerAppData, params, listener);
    }

    /**
     * Background refresh of the cache, run after an app is opened in state 3. Unlike
     * requestAppListAndOpen, it picks the app data through chooseAppCallBackJson using the extId
     * and marks updated apps through recordIfUpdated. A rejected response or a parse failure
     * resets openState to 0, but onError only reports 18 and leaves the state as it is.
     */
    private void loadAppDetails(final SummerAppData summerAppData) {
        MAMSDK.getSystemApps(ESNBaseApplication.getContext(), noneKey, new YYUDACallback() {
            @Override
            public void onResult(final JSONObject jsonObject) {
                YYLog.i(tag, "requestApp onResult jsonObject=" + jsonObject);
                //{"data":{"code":"-1003","message":"用户或企业id错误"}}
                if (jsonObject == null || jsonObject.optJSONObject("data") == null
                        || TextUtils.isEmpty(jsonObject.optJSONObject("data").optString("code"))
                        || !jsonObject.optJSONObject("data").optString("code").equals("1")) {
                    notifyError(17);
                    resetOpenState();
                    return;
                }

                // Parsing and deserialisation run on the pool thread, and the listeners are
                // notified afterwards on the main handler.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject sysAppCallBackJson = null;
                        try {
                            sysAppCallBackJson = UMEMMService.chooseAppCallBackJson(ESNBaseApplication.getContext(), jsonObject,
                                    summerAppData.getExtId());
                        } catch (JSONException e1) {
                            e1.printStackTrace();

                            notifyError(2);
                            resetOpenState();
                            return;
                        }
                        if (sysAppCallBackJson == null) {
                            YYLog.i(tag, "requestApp sysAppCallBackJson result is null");

                            notifyError(16);
                            resetOpenState();
                            return;
                        }
                        JSONObject dataObject = sysAppCallBackJson.optJSONObject("data");
                        if (dataObject == null) {
                            notifyError(17);
                            resetOpenState();
                            return;
                        }
                        JSONArray appdata = dataObject.optJSONArray("appdata");
                        if (appdata == null) {
                            notifyError(17);
                            resetOpenState();
                            return;
                        }
                        // Each appdata entry may carry an "apps" array, which Gson turns into
                        // details. Null entries and empty lists are skipped, and a later app with
                        // the same id overwrites an earlier one.
                        for (int i = 0; i < appdata.length(); i++) {
                            JSONObject jsonObject = appdata.optJSONObject(i);
                            if (jsonObject == null) {
                                continue;
                            }
                            JSONArray appsArray = jsonObject.optJSONArray("apps");
                            if (appsArray == null) {
                                continue;
                            }
                            List<SummerAppDetail> list = (List<SummerAppDetail>) GsonUtils.toObject(appsArray.toString(), new TypeToken<List<SummerAppDetail>>() {
                            }.getType());
                            if (list == null || list.size() <= 0) {
                                continue;
                            }

                            for (SummerAppDetail summerAppDetail : list) {
                                if (summerAppDetail == null) {
                                    continue;
                                }
                                // Must run before the put so that updates are noticed as soon as
                                // fresh data arrives, even though the old object is replaced.
                                recordIfUpdated(summerAppDetail);
                                appDetails.put(summerAppDetail.getAppId(), summerAppDetail);

                            }

                        }
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listeners != null) {
                                    for (SummerAppListener l : listeners) {
                                        if (l == null) {
                                            continue;
                                        }
                                        l.onLoadFinish();
                                    }
                                }
                            }
                        });
                    }
                });

            }

            @Override
            public void onError(String s) {
                YYLog.i(tag, "requestApponError s=" + s);
                notifyError(18);
            }
        });
    }

    /**
     * Sets openState to 2 and fetches the system app list. It validates the response as
     * loadAppDetails does and caches every app without checking for updates. It then moves to
     * state 3, posts onLoadFinish and opens the requested app on the pool thread. Every failure
     * except onError also reports -1 to the per-call listener.
     */
    private void requestAppListAndOpen(final SummerAppData summerAppData, final JSONObject params, final StringTaskListener listener) {
        openState = 2;

        MAMSDK.getSystemApps(ESNBaseApplication.getContext(), noneKey, new YYUDACallback() {
            @Override
            public void onResult(final JSONObject jsonObject) {

                YYLog.i(tag, "requestAppList onResult jsonObject=" + jsonObject);
                //{"data":{"code":"-1003","message":"用户或企业id错误"}}
                if (jsonObject == null || jsonObject.optJSONObject("data") == null
                        || TextUtils.isEmpty(jsonObject.optJSONObject("data").optString("code"))
                        || !jsonObject.optJSONObject("data").optString("code").equals("1")) {
                    resetOpenState();

                    notifyError(17);
                    if (listener != null) {
                        listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "获取summer应用列表数据有空 ");
                    }
                    return;
                }

                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject sysAppCallBackJson = null;
                        try {
                            // Unlike loadAppDetails, this takes the whole list rather than
                            // filtering it by extId.
                            sysAppCallBackJson = UMEMMService.sysAppCallBackJson(ESNBaseApplication.getContext(), jsonObject);
                        } catch (JSONException e1) {
                            e1.printStackTrace();

                            resetOpenState();
                            notifyError(2);
                            if (listener != null) {
                                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "summer返回的应用列表格式错误");
                            }
                            return;
                        }
                        if (sysAppCallBackJson == null) {
                            YYLog.i(tag, "requestAppList sysAppCallBackJson result is null");
                            resetOpenState();
                            notifyError(1);
                            if (listener != null) {
                                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "summer返回的应用列表为空");
                            }
                            return;
                        }
                        JSONObject dataObject = sysAppCallBackJson.optJSONObject("data");
                        if (dataObject == null) {
                            resetOpenState();
                            notifyError(2);
                            if (listener != null) {
                                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "summer返回的应用列表格式错误");
                            }
                            return;
                        }
                        JSONArray appdata = dataObject.optJSONArray("appdata");
                        if (appdata == null) {
                            resetOpenState();
                            notifyError(2);
                            if (listener != null) {
                                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "summer返回的应用列表格式错误");
                            }
                            return;
                        }
                        for (int i = 0; i < appdata.length(); i++) {
                            JSONObject jsonObject = appdata.optJSONObject(i);
                            if (jsonObject == null) {
                                continue;
                            }
                            JSONArray appsArray = jsonObject.optJSONArray("apps");
                            if (appsArray == null) {
                                continue;
                            }
                            List<SummerAppDetail> list = (List<SummerAppDetail>) GsonUtils.toObject(appsArray.toString(), new TypeToken<List<SummerAppDetail>>() {
                            }.getType());
                            if (list == null || list.size() <= 0) {
                                continue;
                            }

                            for (SummerAppDetail summerAppDetail : list) {
                                if (summerAppDetail == null) {
                                    continue;
                                }
                                appDetails.put(summerAppDetail.getAppId(), summerAppDetail);

                            }

                        }
                        // Set before the listeners are told and before the open, so any openApp
                        // that arrives from now on takes the fast path in case 3.
                        openState = 3;
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (listeners != null) {
                                    for (SummerAppListener l : listeners) {
                                        if (l == null) {
                                            continue;
                                        }
                                        l.onLoadFinish();
                                    }
                                }
                            }
                        });

                        // Called on the pool thread. openInstalledApp reads the cache right away
                        // and posts its decisions to the main handler.
                        openInstalledApp(summerAppData, params, listener);
                    }
                });

            }

            @Override
            public void onError(String s) {
                // On this failure only error 3 is sent; the per-call listener receives no result.
                YYLog.i(tag, "requestAppList onError s=" + s);
                resetOpenState();
                notifyError(3);
            }
        });
    }

    /**
     * Returning to 0 makes the next openApp re-run the registration check and the app-list fetch.
     */
    private void resetOpenState() {
        openState = 0;
    }

    /**
     * Puts the app's homepage into params.params.url unless a URL is already there, then loads the
     * app without a per-call listener.
     */
    public void openSummerApp(SummerAppDetail summerAppDetail, JSONObject params) {
        fillHomepageParam(summerAppDetail, params);
        loadWebApp(params, null);
    }

    /**
     * True when a non-empty extId is stored under the given key. Entries are added in openApp and
     * removed only by clearOpenedExts.
     */
    public boolean isExtOpened(String extId) {
        return !TextUtils.isEmpty(openedExtIds.get(extId));
    }

    /**
     * Changes params in place. When "params" is missing, an object holding just the homepage url
     * is created. An existing non-empty url is kept. For example, {"params":{"url":""}} has its
     * url replaced by the homepage, while {"params":{"url":"a.html"}} stays as it is. JSON errors
     * are ignored.
     */
    private void fillHomepageParam(SummerAppDetail summerAppDetail, JSONObject params) {
        try {
            JSONObject paramsObject = params.optJSONObject("params");
            if (paramsObject == null) {
                JSONObject p = new JSONObject();
                p.put("url", summerAppDetail.getHomepage());
                params.put("params", p);
            } else {
                if (TextUtils.isEmpty(paramsObject.optString("url"))) {
                    paramsObject.put("url", summerAppDetail.getHomepage());
                }
            }
        } catch (JSONException e1) {
        }
    }

    /**
     * Tells whether an app is waiting for an upgrade, as recorded by recordIfUpdated and cleared
     * by a finished upgrade.
     */
    public boolean isAppUpdated(String appId) {
        return updatedAppIds.contains(appId);
    }

    /**
     * Public entry point. A null summerAppData sends error 4. Missing READ_PHONE_STATE permission
     * posts onPermissionDenied. In both cases the listener gets -1. Otherwise openState decides
     * whether to start the flow, reject the request or open straight from the cache.
     */
    public void openApp(SummerAppData summerAppData, String pageKey, JSONObject params, StringTaskListener listener) {
        if (summerAppData == null) {
            YYLog.i(tag, "openApp summerAppData is null");
            notifyError(4);
            if (listener != null) {
                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "summerAppData is null");
            }
            return;
        }
        if (!checkPhonePermission()) {
            if (listener != null) {
                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "没有读取手机状态权限");
            }
            return;
        }

        switch (openState) {
            case 0:
                YYLog.i(tag, String.format("openApp mActivity is null"));
                // The EMM server URL is set again on every fresh start, before registration or the
                // app-list request.
                MAMSDK.setEMMUrl(ESNBaseApplication.getContext(),summerAppData.getEmmUrl());
                // A null or empty pageKey, such as the null passed by sendPushData, records no
                // mapping, so install progress for that app has no page key to report under.
                if (!TextUtils.isEmpty(pageKey)) {
                    extIdByPageKey.put(pageKey, summerAppData.getExtId());
                    openedExtIds.put(pageKey, summerAppData.getExtId());
                }
                // A saved registration flag means the registerEMM round trip can be skipped.
                boolean registered = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), "summer_registered", false);
                if (!registered) {
                    registerAndLoadApps(summerAppData, params, listener);
                } else {
                    setEmmUserAndCheck(summerAppData, params, listener);
                }

                break;
            // States 1 and 2 mean a flow is already running: the request is dropped with error 5,
            // and the per-call listener is never called.
            case 1:
                notifyError(5);
                break;
            case 2:
                notifyError(5);
                break;
            // The list is already cached, so the app opens from the cache at once. loadAppDetails
            // then refreshes the cache in the background, which affects only later opens and
            // update checks.
            case 3:
                if (!TextUtils.isEmpty(pageKey)) {
                    extIdByPageKey.put(pageKey, summerAppData.getExtId());
                    openedExtIds.put(pageKey, summerAppData.getExtId());
                }
                openInstalledApp(summerAppData, params, listener);
                loadAppDetails(summerAppData);
                break;
        }
    }

    /**
     * Looks up the cached detail by extId. A missing entry sends error 7, resets openState and
     * reports -1 to the listener. A non-empty Summer homepage from summerAppData overwrites the
     * cached detail's homepage. Install status is read on the calling thread, and the open,
     * install or upgrade decision is made on the main handler.
     */
    private void openInstalledApp(SummerAppData summerAppData, JSONObject params, @Nullable StringTaskListener listener) {
        final String appId = summerAppData.getExtId();

        final SummerAppDetail summerAppDetail = appDetails.get(appId);
        if (summerAppDetail == null) {
            YYLog.i(tag, String.format("open summerAppDetail is null"));
            notifyError(7);
            resetOpenState();
            if (listener != null) {
                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "summer的应用信息为空");
            }
            return;
        }
        String homepage = summerAppData.getSummerHomePage();
        if (!TextUtils.isEmpty(homepage)) {
            summerAppDetail.setHomepage(homepage);
        }
        final boolean isInstalled = UMEMMService.getAppStatusById(ESNBaseApplication.getContext(), appId);
        YYLog.i(tag, String.format("open appId=%s, isInstalled=%s", appId, isInstalled));
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // A running download blocks the open with error 19, so that a second install is
                // not started while the first is still in progress.
                if (downloadProgress.containsKey(appId)) {
                    notifyError(19);
                    if (listener != null) {
                        listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "正在下载应用");
                    }
                    return;
                }
                // Installed apps: with params, an updated app goes through checkAndOpenApp with no
                // listener, and any other app opens through openSummerApp. Without params, an
                // updated app goes through checkAndOpenApp with the listener, and any other app
                // goes through openDetailApp. Apps that are not installed are installed through
                // checkAndInstallApp.
                if (isInstalled) {
                    recordIfUpdated(summerAppDetail);
                    // The homepage saved when the last install or upgrade finished. It defaults to
                    // the current homepage when nothing has been saved.
                    String pageUrl = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "summer_app_old_page_url_" + summerAppDetail.getAppId(), summerAppDetail.getHomepage());
                    if (params != null) {
                        if (isAppUpdated(appId)) {
                            checkAndOpenApp(summerAppData, summerAppDetail, params, null);
                        } else {
                            openSummerApp(summerAppDetail, params);
                        }
                    } else {
                        if (isAppUpdated(appId)) {
                            // The saved page URL is used only when summerAppData supplied no
                            // homepage, so an explicit homepage still wins.
                            if (TextUtils.isEmpty(homepage)) {
                                summerAppDetail.setHomepage(pageUrl);
                            }
                            checkAndOpenApp(summerAppData, summerAppDetail, params, listener);
                        } else {
                            openDetailApp(summerAppData, summerAppDetail, listener);
                        }
                    }
                } else { //下载应用
                    checkAndInstallApp(summerAppDetail, params, listener);
                }


            }
        });
    }

    /**
     * An app is marked when the server flags an update or its version differs from the saved one.
     * Marks are only ever added here.
     */
    private void recordIfUpdated(SummerAppDetail summerAppDetail) {
        if (summerAppDetail.isUpdate() || needsUpdate(summerAppDetail)) {
            updatedAppIds.add(summerAppDetail.getAppId());
        }
    }

    /**
     * False when either the detail version or the saved version is empty, which includes a first
     * install where nothing has been saved yet. For example, a saved "1.0.2" and a detail version
     * of "1.0.3" give true, while a saved value that is absent gives false.
     */
    private boolean needsUpdate(SummerAppDetail summerAppDetail) {
        if (summerAppDetail == null || TextUtils.isEmpty(summerAppDetail.getVersion())) {
            return false;
        }
        String key = versionKey(summerAppDetail);
        String savedVersion = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), key, null);
        if (TextUtils.isEmpty(savedVersion)) {
            return false;
        }
        return !StringUtil.equals(savedVersion, summerAppDetail.getVersion());
    }

    /**
     * Details without a version are skipped, so needsUpdate keeps comparing against the previously
     * saved version.
     */
    private void saveVersion(SummerAppDetail summerAppDetail) {
        if (summerAppDetail == null || TextUtils.isEmpty(summerAppDetail.getVersion())) {
            return;
        }
        SharedPreferencesUtil.saveString((ESNBaseApplication.getContext()),versionKey(summerAppDetail),summerAppDetail.getVersion());
    }

    /**
     * For example, app id "abc" gives "summer_app_abc_version".
     */
    private String versionKey(SummerAppDetail summerAppDetail) {
        if (summerAppDetail == null) {
            return null;
        }
        return "summer_app_" + summerAppDetail.getAppId() + "_version";
    }

    /**
     * Without connectivity, every listener gets onNoNetwork on the current thread, not posted, and
     * the per-call listener gets -1. Otherwise the install starts on any network type; the type is
     * only logged.
     */
    public void checkAndInstallApp(SummerAppDetail summerAppDetail, JSONObject params, StringTaskListener listener) {
        if (!NetWorkUtils.isConnectivity(ESNBaseApplication.getContext())) {
            if (listeners != null) {
                for (SummerAppListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    l.onNoNetwork();
                }
            }
            if (listener != null) {
                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "无网络");
            }
            return;
        }
        int networkType = NetWorkUtils.getCurrentActiveNetworkType(ESNBaseApplication.getContext());
        YYLog.i(tag, String.format("checkAndinstallWebApp networkType=%s", networkType));
        installWebApp(summerAppDetail, params, listener);

    }

    /**
     * Opens the app and starts an upgrade, with the same no-network handling as
     * checkAndInstallApp. With params, the open always comes before the upgrade. Without params,
     * Wi-Fi starts the upgrade before openDetailApp, and other networks open first.
     */
    public void checkAndOpenApp(SummerAppData summerAppData, SummerAppDetail summerAppDetail, JSONObject params, StringTaskListener listener) {
        if (!NetWorkUtils.isConnectivity(ESNBaseApplication.getContext())) {
            if (listeners != null) {
                for (SummerAppListener l : listeners) {
                    if (l == null) {
                        continue;
                    }
                    l.onNoNetwork();
                }
            }
            if (listener != null) {
                listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "无网络");
            }
            return;
        }
        int networkType = NetWorkUtils.getCurrentActiveNetworkType(ESNBaseApplication.getContext());
        YYLog.i(tag, String.format("checkAndinstallWebApp networkType=%s", networkType));

        if (params != null) {
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                openSummerApp(summerAppDetail, params);
                upgradeWebApp(summerAppDetail, params);
            } else {
                openSummerApp(summerAppDetail, params);
                upgradeWebApp(summerAppDetail, params);
            }
        } else {
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                //有WIFI的条件 都更新
                upgradeWebApp(summerAppDetail, params);
                openDetailApp(summerAppData, summerAppDetail, listener);
            } else {
                openDetailApp(summerAppData, summerAppDetail, listener);
                upgradeWebApp(summerAppDetail, params);
            }
        }
    }

    /**
     * Loads the app at the detail's current homepage, which openInstalledApp may already have
     * replaced with a Summer or saved page URL.
     */
    public void openDetailApp(SummerAppData summerAppData, SummerAppDetail summerAppDetail, StringTaskListener listener) {
        loadWebAppWithParams(summerAppData, summerAppDetail.getHomepage(), listener);
    }


    /**
     * Starts a download and install for the app. Every progress callback records the percentage in
     * downloadProgress and reports it to the listeners. When it finishes, the entry is removed and
     * the homepage and version are saved, which gives needsUpdate its baseline.
     */
    public void installWebApp(final SummerAppDetail summerAppDetail, final JSONObject params, final StringTaskListener listener) {
        final String appId = summerAppDetail.getAppId();
        try {
            MAMSDK.installWebApp(ESNBaseApplication.getContext(), appId, summerAppDetail.getVersion(), summerAppDetail.getDownloadURL(), new YYUDACallback() {
                // Lets the per-call listener hear exactly once. The first progress callback, or an
                // error, reports code 0 and then clears this field.
                StringTaskListener callback = listener;

                @Override
                public void onResult(JSONObject jsonObject) {
                    if (callback != null) {
                        callback.onResult3(new MAsyncTask.TaskMessage(0, null), null, "");
                        callback = null;
                    }

                    YYLog.i(tag, "installWebApp onResult jsonObject=" + jsonObject);
                    // A missing "percent" reads as 0, and the install counts as finished only when
                    // "isfinish" equals 1.
                    int percent = jsonObject.optInt("percent");
                    downloadProgress.put(appId, percent);
                    boolean isFinish = jsonObject.optInt("isfinish") == 1;
                    if (isFinish) {
                        downloadProgress.remove(appId);
                        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "summer_app_old_page_url_" + appId, summerAppDetail.getHomepage());
                        saveVersion(summerAppDetail);

                    }
                    if (listeners != null) {
                        for (SummerAppListener l : listeners) {
                            if (l == null) {
                                continue;
                            }
                            // The page key is the last one in iteration order that maps to this
                            // extId, or "" when none does, cut at its first "_". For example,
                            // "home_2" is reported as "home".
                            String pagekey = findKeyByValue(extIdByPageKey, appId);
                            if (pagekey.contains("_")) {
                                pagekey = pagekey.substring(0, pagekey.indexOf("_"));
                            }
                            l.onProgress(pagekey, appId, percent, 1, isFinish, params);
                        }
                    }
                }

                @Override
                public void onError(String s) {
                    EsnLogger.e(tag, "summer installWebApp onError s=" + s, true);
                    // Removing the entry lets openInstalledApp accept this app again. The listener
                    // still receives code 0, not -1.
                    downloadProgress.remove(appId);
                    notifyError(13);
                    if (callback != null) {
                        callback.onResult3(new MAsyncTask.TaskMessage(0, null), null, "");
                        callback = null;
                    }
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Null is ignored. Duplicates are not checked, so a listener added twice receives every event
     * twice.
     */
    public void addListener(SummerAppListener l) {
        if (l == null) {
            return;
        }
        if (listeners == null) {
            listeners = new LinkedList<>();
        }
        listeners.add(l);
    }

    /**
     * Does nothing while no listener has ever been added.
     */
    public void removeListener(SummerAppListener l) {
        if (listeners != null && l != null) {
            listeners.remove(l);
        }
    }

    /**
     * Builds {"appid": extId, "params": {"id": "root", "url": url, "pageParam": {code, extend,
     * extendInfo, language}}} and loads it after sending onPrepare. If the load fails, the
     * listener gets -1, and when the app is cached, an install follows with the same listener,
     * which may report to it again.
     */
    private void loadWebAppWithParams(final SummerAppData summerAppData, String url, StringTaskListener listener) {
        JSONObject mParams = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            JSONObject pageParam = new JSONObject();
            pageParam.put("code", summerAppData.getCode());
            pageParam.put("extend", summerAppData.getExtend());
            pageParam.put("extendInfo", summerAppData.getExtendInfo());
            pageParam.put("language", MultiLanguageUtil.getInstance().getCurrentLanguage());//选择的语言
            params.put("id", rootPageId);
            params.put("url", url);
            params.put("pageParam", pageParam);
            mParams.put("appid", summerAppData.getExtId());
            mParams.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyOpening();
        MAMSDK.loadWebApp(ESNBaseApplication.getContext(), mParams, OpenSummerActivity.class, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {
                if (listener != null) {
                    listener.onResult3(new MAsyncTask.TaskMessage(0, null), null, "");
                }
            }

            @Override
            public void onError(String s) {
                SummerAppDetail summerAppDetail = appDetails.get(summerAppData.getExtId());
                Log.d(tag, "src is null , summer appid is " + summerAppData.getExtId());
                if (listener != null) {
                    listener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "打开应用失败");
                }
                if (summerAppDetail != null) {
                    checkAndInstallApp(summerAppDetail, null, listener);
                }
            }
        });
    }

    /**
     * Forces params.params.id to "root". When "params" is missing, the exception is ignored and
     * params is loaded as given. If the load fails, the app named by params.appid is installed
     * again, provided it is cached.
     */
    public void loadWebApp(final JSONObject params, final StringTaskListener listener) {
        notifyOpening();
        try {
            JSONObject paramsObject = params.getJSONObject("params");
            paramsObject.put("id", rootPageId);
        } catch (JSONException e) {
        }

        MAMSDK.loadWebApp(ESNBaseApplication.getContext(), params, OpenSummerActivity.class, new YYUDACallback() {
            @Override
            public void onResult(JSONObject jsonObject) {

            }

            @Override
            public void onError(String s) {
                String extId = params.optString("appid");
                SummerAppDetail summerAppDetail = appDetails.get(params.optString("appid"));
                if (summerAppDetail != null) {
                    checkAndInstallApp(summerAppDetail, params, listener);
                }
            }
        });
    }

    /**
     * Called on the caller's thread just before each loadWebApp call.
     */
    private void notifyOpening() {
        if (listeners != null) {
            for (SummerAppListener l : listeners) {
                if (l == null) {
                    continue;
                }
                l.onPrepare();
            }
        }
    }

    /**
     * Runs on whatever thread raised the error, including pool and SDK callback threads; nothing
     * is posted to the main handler.
     */
    private void notifyError(int code) {
        if (listeners != null) {
            for (SummerAppListener l : listeners) {
                if (l == null) {
                    continue;
                }
                l.onError2(code);
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than from an activity.
     */
    public void startSpringBoard(JSONObject params) {
        Intent intent = new Intent(ESNBaseApplication.getContext(), SpringBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_data", params.toString());
        ESNBaseApplication.getContext().startActivity(intent);
    }

    /**
     * Turns query parameters into push data for SpringBoardActivity. appid goes to the top level,
     * page becomes params.url, and qz_id is taken separately; every other key goes into pageParam.
     * For example, ?appid=a1&page=index.html&foo=1 gives
     * {"appid":"a1","qz_id":<current>,"params":{"url":"index.html","pageParam":{"foo":"1"}}}.
     */
    public void openUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        JSONObject mParams = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            JSONObject pageParam = new JSONObject();
            String qz_id = "";
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);

                if (key.equals("appid")) {
                    mParams.put("appid", value);
                } else if (key.equals("page")) {
                    params.put("url", value);
                } else if (key.equals("oauth_extendInfo")) {
                    pageParam.put("oauth_extendInfo", value);
                } else if (key.equals("qz_id")) {
                    qz_id = value;
                } else {
                    pageParam.put(key, uri.getQueryParameter(key));
                }

            }
            // Without a qz_id in the URI, the current user's qz_id is used.
            if (StringUtil.isEmptyOrNull(qz_id)) {
                qz_id = String.valueOf(UserInfoManager.getInstance().getQzId());
            }
            // A non-numeric qz_id throws here, and the broad catch below leaves mParams without
            // "params"; the activity is still started with what was built.
            mParams.put("qz_id", Integer.valueOf(qz_id));
            params.put("pageParam", pageParam);
            mParams.put("params", params);
        } catch (Exception e) {
        }
        Intent intent = new Intent(ESNBaseApplication.getContext(), SpringBoardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("push_data", mParams.toString());
        ESNBaseApplication.getContext().startActivity(intent);
    }

    /**
     * Asks the EMM service directly for install status, without using the cache.
     */
    public boolean isAppInstalled(String appId) {
        return UMEMMService.getAppStatusById(ESNBaseApplication.getContext(), appId);
    }

    /**
     * Handles pushed app data. It checks that appid is present, that qz_id is above 0 and that
     * params.pageParam exists, sending error 8 or 9 when one is missing. It then requests an OAuth
     * result and, for "iuap" apps, feeds it into openApp.
     */
    public void sendPushData(JSONObject params) {
        if (params == null) {
            this.notifyError(8);
            return;
        }
        try {
            String appid = params.optString("appid");
            if (TextUtils.isEmpty(appid)) {
                this.notifyError(9);
                return;
            }
            int qz_id = params.optInt("qz_id");
            if (qz_id <= 0) {
                this.notifyError(9);
                return;
            }
            // getJSONObject throws when the key is missing, so a push without params or pageParam
            // ends in the catch below with only a log entry.
            JSONObject paramsObject = params.getJSONObject("params");
            if (paramsObject == null) {
                this.notifyError(9);
                return;
            }
            JSONObject pageParamObject = paramsObject.getJSONObject("pageParam");
            if (pageParamObject == null) {
                this.notifyError(9);
                return;
            }

            String oauth_extendInfo = pageParamObject.optString("oauth_extendInfo");

            AppHttpManager.getInstance().getAppOauth(appid, String.valueOf(qz_id), oauth_extendInfo, "1", new ExecCallback() {
                @Override
                public void onResult(int status, Object obj) {
                    handleAppOauthResult(status, (String) obj);
                }

                @Override
                public void onPreExecute() {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                for (SummerAppListener l : listeners) {
                                    if (l == null) {
                                        continue;
                                    }
                                    l.onLoadStart();
                                }
                            }
                        }
                    });
                }

                // Parses the reply as a Jmodel of SummerAppData. A null model sends error 10, and
                // a non-"0" error_code sends error 12. When the data is missing, error 11 is sent.
                // Only an sdkType of "iuap" leads anywhere. It copies code, extend and extendInfo
                // into the pushed pageParam and then opens with no pageKey or listener. Because
                // params is non-null, openInstalledApp takes its params branch.
                public void handleAppOauthResult(int status, String result) {
                    Jmodel jmodel = GsonUtils.getJmodel(result, SummerAppData.class);
                    if (jmodel == null) {
                        notifyError(10);
                        return;
                    }
                    if ("0".equals(jmodel.getError_code())) {
                        SummerAppData aData = (SummerAppData) jmodel.getData();
                        if (aData == null) {
                            notifyError(11);
                            return;
                        }
                        if (StringUtil.equals("iuap", aData.getSdkType())) {
                            try {
                                pageParamObject.put("code", aData.getCode());
                                pageParamObject.put("extend", aData.getExtend());
                                pageParamObject.put("extendInfo", aData.getExtendInfo());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            SummerAppManager.getInstance().openApp(aData, null, params, null);
                        }
                    } else {
                        YYLog.i(tag, "sendPushData getAppOauth status=" + status);
                        notifyError(12);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级webapp
     *
     * @param summerAppDetail
     */
    private void upgradeWebApp(final SummerAppDetail summerAppDetail, final JSONObject params) {
        // Downloads the new version over the installed app. Each progress callback marks the id as
        // upgrading and clears the cached detail's update flag. When the upgrade finishes, the id
        // leaves both sets, so isAppUpdated becomes false, and the version and homepage are saved.
        // Errors only unmark the upgrade.
        final String appId = summerAppDetail.getAppId();
        try {
            MAMSDK.upgradeWebApp(ESNBaseApplication.getContext(), appId, summerAppDetail.getVersion(), summerAppDetail.getDownloadURL(), new YYUDACallback() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    YYLog.i(tag, "upgradeWebApp onResult jsonObject=" + jsonObject);
                    int percent = jsonObject.optInt("percent");
                    boolean isFinish = jsonObject.optInt("isfinish") == 1;
                    upgradingAppIds.add(appId);
                    if (isFinish) {
                        upgradingAppIds.remove(appId);
                        updatedAppIds.remove(appId);
                        saveVersion(summerAppDetail);
                        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(), "summer_app_old_page_url_" + appId, summerAppDetail.getHomepage());
                    }
                    // Only a non-null params gets a homepage url, and it happens on each callback;
                    // an existing url is kept.
                    if (params != null) {
                        fillHomepageParam(summerAppDetail, params);
                    }
                    if (listeners != null) {
                        for (SummerAppListener l : listeners) {
                            if (l == null) {
                                continue;
                            }
                        }

                    }
                    SummerAppDetail detail = appDetails.get(appId);
                    if (detail != null) {
                        detail.setUpdate(false);
                    }
                }

                @Override
                public void onError(String s) {
                    YYLog.i(tag, "upgradeWebApp onError s=" + s);
                    upgradingAppIds.remove(appId);
                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * openState and the registration flag are reset before the permission check, so the next
     * openApp re-registers even when logoutEMM is skipped for lack of permission.
     */
    public void logout() {
        openState = 0;
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), "summer_registered", false);
        if (!checkPhonePermission()) {
            return;
        }
        try {
            MAMSDK.logoutEMM(ESNBaseApplication.getContext(), noneKey, "", new YYUDACallback() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    YYLog.i(tag, "logoutEMM onResult jsonObject=" + jsonObject);
                }

                @Override
                public void onError(String s) {
                    YYLog.i(tag, "logoutEMM onError s=" + s);
                    notifyError(15);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps page-key prefixes to percentages for the downloads still running, and skips extIds that
     * have no page key. For example, {"home_1":"a","home_2":"a"} with a download {"a":40} gives
     * {"home":40}.
     */
    public Map<String, Integer> getDownloadProgress() {
        Map<String, Integer> progressMap = new HashMap<>();
        if (downloadProgress != null && downloadProgress.size() > 0) {
            for (String extId : downloadProgress.keySet()) {
                int progress = downloadProgress.get(extId);
                List<String> pagKeys = findKeysByValue(extIdByPageKey, extId);
                if (pagKeys != null && pagKeys.size() > 0) {
                    for (String pagKey : pagKeys) {
                        if (pagKey.contains("_")) {
                            pagKey = pagKey.substring(0, pagKey.indexOf("_"));
                        }
                        progressMap.put(pagKey, progress);
                    }
                }

            }
        }
        return progressMap;
    }

    /**
     * Takes the full page key, with no cutting at "_". Returns -1 when the key is unknown or its
     * app has no download running.
     */
    public int getDownloadProgressForExt(String pagekey) {
        if (!extIdByPageKey.containsKey(pagekey)) {
            return -1;
        }
        String extid = extIdByPageKey.get(pagekey);
        if (!downloadProgress.containsKey(extid)) {
            return -1;
        }
        return downloadProgress.get(extid);
    }


    /**
     * Returns false at once, while onPermissionDenied is delivered later on the main handler.
     */
    private boolean checkPhonePermission() {
        if (ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED

                ) {

            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (listeners != null) {
                        for (SummerAppListener l : listeners) {
                            if (l == null) {
                                continue;
                            }
                            l.onPermissionDenied();
                        }
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Clears all records, after which isExtOpened returns false for every key.
     */
    public void clearOpenedExts() {
        if (openedExtIds != null && openedExtIds.size() > 0) {
            openedExtIds.clear();
        }
    }

    /**
     * Restarts the install for every app with a download entry and a cached detail, without params
     * or a per-call listener.
     */
    public void resumeDownloads() {
        if (downloadProgress != null && downloadProgress.size() > 0) {
            for (String extId : downloadProgress.keySet()) {
                SummerAppDetail summerAppDetail = appDetails.get(extId);
                if (summerAppDetail != null) {
                    checkAndInstallApp(summerAppDetail, null, null);
                }
            }
        }
    }

    /**
     * Returns the last matching key in the map's iteration order, or "" when no key matches. With
     * several page keys mapping to one extId, which one comes back depends on HashMap order.
     */
    private String findKeyByValue(Map<String, String> hashMap, String value) {
        String key = "";
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            if (value.equals(entry.getValue())) {
                key = entry.getKey();
            }
        }
        return key;
    }

    /**
     * Collects every key whose value equals the given one, in iteration order; the result is empty
     * when none match.
     */
    public List<String> findKeysByValue(Map<String, String> map, String value) {
        List<String> keyList = new ArrayList<>();
        for (String key : map.keySet()) {
            if (map.get(key).equals(value)) {
                keyList.add(key);
            }
        }
        return keyList;
    }


    /**
     * Events from this class. onProgress is called only by installWebApp, always with type 1.
     */
    public interface SummerAppListener {
        void onPrepare();

        void onError2(int code);

        void onLoadStart();

        void onLoadFinish();

        void onProgress(String pageKey, String appId, int progress, int type, boolean isFinish, @Nullable JSONObject params);

        void onPermissionDenied();

        void onNoNetwork();
    }
}
