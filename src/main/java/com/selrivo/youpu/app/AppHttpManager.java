/*
 * Issues the app-centre network requests and merges their results into local state. It covers the
 * app list and plugin list, customization and navigation config, banners, QR codes, OAuth, common
 * and custom app ids, and resource patch updates. Most methods build an HttpParam, pass it to
 * HttpManager with a cache policy, and turn the callback into numeric ExecCallback result codes,
 * often posted to the main thread. State shared across calls is the last fetched appList, the
 * fromCache flag, a 500 ms debounce timestamp for fetchAppList, and per-type timestamps that
 * throttle automatic patch checks to one per two minutes. Patch updates run in the order
 * checkResUpdateThrottled, checkResUpdate, downloadPatch, then ResPatchUtil.applyPatch, and
 * download failures are sent through reportResUpdateFailed.
 */
package com.selrivo.youpu.app;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.convert.ResPatchUtil;
import com.selrivo.youpu.manager.IMManager;
import com.selrivo.youpu.manager.LaunchPictureManager;
import com.selrivo.youpu.manager.PreloadWebViewManager;
import com.selrivo.youpu.util.MiscUtil;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.AppInfo;
import com.selrivo.youpu.vo.AppPluginBean;
import com.selrivo.youpu.vo.Banner;
import com.selrivo.youpu.vo.CustomApp;
import com.selrivo.youpu.vo.UploadAppReq;
import com.selrivo.youpu.vo.UploadAppRes;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.TabbarUtil;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;
import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.ResPatch;
import com.galnovex.chaoke.base.esn.vo.ResPatchError;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMChatDBUtil;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppHttpManager {

    /**
     * The list parsed by the last fetchAppList onSuccess that reached the parsing step. It stays
     * null until then, and onError pushes it back into AppManager so a failed request still
     * refreshes the apps from the last known list.
     */
    List<AppInfo> appList;

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AppHttpManager instance;
    /**
     * Time in milliseconds of the last fetchAppList call that passed the debounce. Calls that are
     * dropped do not update it.
     */
    private long lastRequestTime;

    /**
     * Set from result.isFromCache() on each fetchAppList success and forced to false on error. It
     * starts as true.
     */
    boolean fromCache = true;//是否来自缓存

    //更新资源自动检测时间间隔
    private final long  updateCheckInterval = 120000L;
    /**
     * Maps a patch type such as "respatch" or "door" to the time of its last automatic check. Each
     * type is throttled on its own, and the map is only touched inside synchronized(this).
     */
    private HashMap<String, Long> lastCheckTimes = new HashMap<>();

    /**
     * Returns the single shared manager and creates it on first use.
     */
    public static AppHttpManager getInstance() {
        if (instance == null) {
            instance = new AppHttpManager();
        }
        return instance;
    }

    /**
     * Loads the app list in the background and merges network results into AppDb through
     * AppManager. Click timestamps of local apps are collected before any wipe so updateApps can
     * carry them over to the new entries.
     */
    public void fetchAppList() {

        // Debounce: calls at t=1000 and t=1300 differ by 300 ms, so the second is dropped. A call
        // at t=1600 is 600 ms after the last accepted call and goes through.
        if(System.currentTimeMillis() - lastRequestTime < 500) {
            MLog.d("AppHttpManager", "拦截了一次请求");
            return;
        }
        lastRequestTime = System.currentTimeMillis();
        // Database reads and the request setup run on the shared pool rather than on the caller's
        // thread.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The request carries no query params or headers of its own.
                final HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_APP_GETLIST1, null, null);

                //切换语言时本地应用列表失效,需重新获取
                final String language = SharedPreferencesUtil.getString(YouPuApplication.getContext(),
                        "sp_language_app_" + UserInfoManager.getInstance().getQzId(),"");
                // The language saved per qz id after the last successful response is compared with
                // the current one to detect a language switch.
                final String nowLanguage = LanguageUtil.getLanguageString();

                // Only positive timestamps are kept, keyed by app id. They must be read before
                // deleteApps below or they would be lost.
                final HashMap<String, Long> lastClickTimestampHashMap = new HashMap<>();
                List<App> localApps = AppDb.getInstance().getAllApps();
                if(null != localApps && localApps.size() > 0) {
                    for(App app : localApps) {
                        if(app.getLastClickTimestamp() > 0) {
                            lastClickTimestampHashMap.put(app.getId(), app.getLastClickTimestamp());
                        }
                    }
                }
                // An empty stored language, as on the first fetch for this qz id, is treated like
                // a language change, so the local list is wiped.
                if (!nowLanguage.equals(language) || TextUtils.isEmpty(language)){
                    AppDb.getInstance().deleteApps();
                }
                // Re-read after the possible wipe, so appCount is 0 when the list was empty or has
                // just been cleared.
                final List<App> localApps2 = AppDb.getInstance().getAllApps();
                final int appCount = localApps2.size();
                // Retry is enabled only when local apps remain to fall back on.
                if (localApps2 == null || appCount == 0) {
                    httpParam.setRetry(false);
                } else {
                    httpParam.setRetry(true);
                }
                // CACHE_AND_NET may deliver a cached result, and onSuccess tells cached from
                // network data through isFromCache.
                HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(final HttpResult result) {
                        // The current language is saved before the null check, so even an empty
                        // result marks this language as fetched.
                        SharedPreferencesUtil.saveString(YouPuApplication.getContext(),
                                "sp_language_app_" + UserInfoManager.getInstance().getQzId(),
                                LanguageUtil.getLanguageString());
                        if(result == null) {
                            MLog.e("AppHttpManager", "获取应用结果为空");
                            return;
                        }
                        if(result.isFromCache()) {
                            fromCache = true;
                        }else {
                            fromCache = false;
                        }

                        // Parses the body into a Jmodel whose data is typed as List<AppInfo>.
                        final Jmodel jmodel = GsonUtils.getJmodel(result.getResult(),  new com.google.gson.reflect.TypeToken<List<AppInfo>>() {
                        }.getType());
                        if(null == jmodel) {
                            return;
                        }
                        // The error tip is shown and processing stops when the error code is not
                        // "0" and the list captured before the wipe is null or non-empty. When
                        // that list was non-null but empty, no tip is shown and the data is still
                        // read.
                        if(!"0".equals(jmodel.getError_code()) && (null == localApps || localApps.size() > 0)) {
                            // The tip goes through the main handler because this callback is not
                            // on the UI thread.
                            YouPuApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    HttpResultUtil.showErrorByTipLevel(YouPuApplication.getContext(), jmodel);
                                }
                            });
                            return;
                        }
                        // Kept in the field so onError can reuse it later.
                        appList = (List<AppInfo>)jmodel.getData();
                        // The preload check runs for both cached and network results.
                        PreloadWebViewManager.getInstance().checkNeedPreload(appList);
                        //来自网络时更新应用列表
                        if(!fromCache || appCount == 0 && !result.isFromCache()) {
                            AppManager.getInstance().updateApps(appList, true, lastClickTimestampHashMap);
                        }

                        // When the IM database has no app entries, the app types are requested as
                        // well.
                        if(YYIMChatDBUtil.getAppCounts() <= 0){
                            //本地无应用类型数据时拉取应用类型
                            IMManager.getInstance().queryAppTypes();
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        // On error the last successful list, if any, is applied again with the
                        // flag set to false, keeping the same click timestamps.
                        fromCache = false;
                        if(null != result && null != result.getException()) {
                            MLog.i("AppHttpManager", "error code is " + result.getException().getErrorCode());
                        }
                        PreloadWebViewManager.getInstance().checkNeedPreload(appList);
                        if (appList != null) {
                            AppManager.getInstance().updateApps(appList, false, lastClickTimestampHashMap);
                        }
                    }

                    @Override
                    public void onStartRequest() {

                    }
                });
            }
        });

    }

    /**
     * Fetches the plugin apps list and saves it through AppManager. Results go to the listener on
     * the callback thread: 1 with data; 2 for a failed parse or non-"0" error code; 4 for a null
     * result or null data; 5 for an error without an exception; otherwise the exception's own
     * error code.
     */
    public void fetchAppPlugins(final ExecCallback<AppPluginBean> listener) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                Map<String, String> map = new HashMap<String, String>();
                // display=1 is always sent with the request.
                map.put("display", "1");
                final String language = LanguageUtil.getLanguageString();
                //需把 之前存在的插件应用数据先取出来,重新保存
                boolean hasUpdatePluginApp = true;
                final String saveLanguage = SharedPreferencesUtil.getString(YouPuApplication.getContext(),
                        "sp_language_app_plugin_" +
                                UserInfoManager.getInstance().getQzId(),
                        "");
                // The full refresh is skipped only when a language was saved before and it equals
                // the current language.
                if (!TextUtils.isEmpty(saveLanguage) && language.equals(saveLanguage)){
                    hasUpdatePluginApp = false;
                }
                List<AppPlugin> plugins = AppPluginDb.getInstance().getAppPluginsFromLocal();
                final HashMap<String, Long> lastClickTimestampHashMap = new HashMap<>();

                //切换语言则重新获取数据
                if (hasUpdatePluginApp){
                    // Timestamps are captured only on a language change, right before the local
                    // plugins are deleted. Otherwise the map stays empty.
                    for(AppPlugin app : plugins) {
                        lastClickTimestampHashMap.put(app.getId(), app.getLastClickTimestamp());
                    }
                    AppPluginDb.getInstance().deleteAppsPlugins();
                }
                // An empty hash asks for the full list. Otherwise the hash stored per qz id and
                // muser id is sent so the server can compare versions.
                if(null == plugins || plugins.size() == 0 || hasUpdatePluginApp) {
                    map.put("hash", "");
                }else {
                    String hash = SharedPreferencesUtil.getString(YouPuApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_HASH_APP_PLUGHIN
                            + UserInfoManager.getInstance().getQzId() + "_" +  UserInfoManager.getInstance().getMuserId(), "");
                    map.put("hash", hash);
                }

                HttpManager.doGetAsync(new HttpParam(UrlConsts.URL_GET_APP_PLUGIN, map, null),
                        HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        if(null == result) {
                            if(null != listener) {
                                listener.onResult(4, null);
                            }
                            return;
                        }
                        final Jmodel appPluginBeanJmodel = GsonUtils.getJmodel(result.getResult(), new com.google.gson.reflect.TypeToken<AppPluginBean>() {
                        }.getType());
                        if(null == appPluginBeanJmodel) {
                            if(null != listener) {
                                listener.onResult(2, null);
                            }
                            return;
                        }
                        // Any code other than "0" is reported to the listener as 2.
                        if(!appPluginBeanJmodel.getError_code().equals("0")) {
                            if(null != listener) {
                                listener.onResult(2, null);
                            }
                            return;
                        }
                        AppPluginBean data = (AppPluginBean) appPluginBeanJmodel.getData();
                        // The language is recorded once the error code passes, before the
                        // null-data check.
                        SharedPreferencesUtil.saveString(YouPuApplication.getContext(),
                                "sp_language_app_plugin_" +
                                        UserInfoManager.getInstance().getQzId(),LanguageUtil.getLanguageString());
                        if(null == data) {
                            if(null != listener) {
                                listener.onResult(4, null);
                            }
                            return;
                        }
                        // Saves the new data and applies the click timestamps captured before the
                        // wipe.
                        AppManager.getInstance().saveAppPlugins(data, lastClickTimestampHashMap);

                        if(null != listener) {
                            listener.onResult(1, data);
                        }

                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        if(null != result && null != result.getException()) {
                            if(null != listener) {
                                listener.onResult(result.getException().getErrorCode(), null);
                            }
                            return;
                        }
                        if(null != listener) {
                            listener.onResult(5, null);
                        }
                    }

                    @Override
                    public void onStartRequest() {
                        if(null != listener) {
                            // onPreExecute fires when the request starts, on the callback thread.
                            listener.onPreExecute();
                        }
                    }
                });
            }
        });
    }

    /**
     * Passes a null tenant, so getQrCode sends no tenant_id.
     */
    public void getDefaultQrCode(MAsyncTask.OnTaskListener listener) {
        getQrCode(null, listener);
    }

    /**
     * Sends the access token, plus tenant_id only when one is given, through MAsyncTask's invoke
     * API.
     */
    public void getQrCode(String tenantId, MAsyncTask.OnTaskListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserInfoManager.getInstance().getAccessToken());
        if(!TextUtils.isEmpty(tenantId)) {
            params.put("tenant_id", tenantId);
        }
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.QRCODE,
                ESNConstants.RequestInterface.INVOKE_QRCODE_GETCODE, params, listener);
    }

    /**
     * The plugin id is put into the params even when it is null.
     */
    public void getPluginOauth(MAsyncTask.OnTaskListener listener, String pluginId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", UserInfoManager.getInstance().getAccessToken());
        params.put("plugin_id", pluginId);
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.APP,
                ESNConstants.RequestInterface.INVOKE_GET_PLUGIN_OAUTH, params, listener);
    }

    /**
     * Passes the category and params straight to MAsyncTask.doGet.
     */
    public void sendGet(String invokeRequestCategory, HashMap<String, String> httpParams, MAsyncTask.OnTaskListener listener) {
        MAsyncTask.doGet(invokeRequestCategory, httpParams, listener);
    }

    /**
     * Posts the banner request with no params and parses the data as a List<Banner> for the
     * listener.
     */
    public void getBanners(MAsyncTask.NewOnTaskListener listener) {
        NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.APP, ESNConstants.RequestInterface.INVOE_GET_BANNER,null,3);
        MAsyncTask.doPost(requestModel,new CommonDataParser(new TypeToken<List<Banner>>() {
        }.getType()),listener);
    }

    /**
     * 获取banner和h5信息
     * @param listener
     */
    public void fetchH5AndBanner(final ExecCallback<String> listener) {
        // A null listener returns before any request is made, because every path below calls the
        // listener.
        if (listener == null) {
            return;
        }

        HttpParam httpParam = new HttpParam(UrlConsts.URL_INVOE_GET_H5_AND_BANNER,null,null);

        // Every listener call is posted to the main handler: 4 for a null result; 1 with the raw
        // response string, left unparsed; the exception's error code; or 5 for an error without
        // one.
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(final HttpResult result) {
                if (result == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(4, null);
                        }
                    });
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(1, result.getResult());
                    }
                });
            }

            @Override
            public void onError(final HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result.getException().getErrorCode(), null);
                        }
                    });
                    return;
                }

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(5, null);
                    }
                });
            }

            @Override
            public void onStartRequest() {

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // onPreExecute is also posted, so it may run after the request has already
                        // started.
                        listener.onPreExecute();
                    }
                });
            }
        });
    }

    /**
     * Uploads the app order held by AppManager, not uploadList; the caller's list is only
     * compared. Nothing is sent when the caller's list is empty, when AppManager has nothing to
     * upload, or when both serialize to the same JSON.
     */
    public void uploadAppOrder(MAsyncTask.NewOnTaskListener listener,List<UploadAppReq> uploadList) {
        Map<String, String> invokeRequestParams = new HashMap<String, String>();
        List<UploadAppReq> uploadAppReqs = AppManager.getInstance().getAppsToUpload();
        if(uploadList == null || uploadList.size() == 0){
            //无上传数据 不请求接口
            return;
        }
        // Equality is checked by comparing Gson output strings, so the order of the entries
        // matters.
        if(uploadAppReqs == null || uploadAppReqs.size() == 0
                || GsonUtils.toJson(uploadAppReqs).equals(GsonUtils.toJson(uploadList))){
            //上传数据一致 不重复上传
            return;
        }
        SharedPreferences prefs = AppManager.getInstance().getPrefs();
        // The per-user, per-qz "uploaded" flag is written with commit before the request is sent,
        // so it is set whatever the outcome.
        prefs.edit().putBoolean("UPLOADED_APP" + UserInfoManager.getInstance().getMuserId() + "_" + UserInfoManager.getInstance().getQzId(), true).commit();
        invokeRequestParams.put("apply",GsonUtils.toJson(uploadAppReqs));
        NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.APP,
                ESNConstants.RequestInterface.INVOKE_APP_UPLOAD_APP_ORDER, invokeRequestParams, 2);
        MAsyncTask.doPost(requestModel,new CommonDataParser(new TypeToken<UploadAppRes>(){}.getType()), listener);
    }

    /**
     * 授权应用
     * @param appId
     * @param crossSpaceId
     * @param oauth_extendInfo
     * @param idType
     * @param listener
     */
    public void getAppOauth(String appId, String crossSpaceId, String oauth_extendInfo, String idType, final ExecCallback<String> listener) {

        // Returns at once for a null listener, since every callback path uses it.
        if (listener == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(idType))
            params.put("idType", idType);

        // oauth_extendInfo is always present, as an empty string when not given, while idType and
        // crossSpaceId are left out when empty.
        if (!TextUtils.isEmpty(oauth_extendInfo)) {
            params.put("oauth_extendInfo", oauth_extendInfo);
        } else {
            params.put("oauth_extendInfo", "");
        }

        if (!TextUtils.isEmpty(crossSpaceId)) {
            params.put("crossSpaceId", crossSpaceId);
        }

        // app_id is added unconditionally, even when it is null.
        params.put("app_id", appId);

        HttpParam httpParam = new HttpParam(UrlConsts.URL_APPOAUTH, params, null);

        // Network only. The result codes and main-thread posting match fetchH5AndBanner.
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(final HttpResult result) {
                if (result == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(4, null);
                        }
                    });
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(1, result.getResult());
                    }
                });
            }

            @Override
            public void onError(final HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result.getException().getErrorCode(), null);
                        }
                    });
                    return;
                }

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(5, null);
                    }
                });
            }

            @Override
            public void onStartRequest() {

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPreExecute();
                    }
                });
            }
        });


    }

    /**
     * crossSpaceId is always put, even when null, and the data is parsed as AppDate.
     */
    public void getAppById(MAsyncTask.NewOnTaskListener listener, String appId,String crossSpaceId) {
        Map<String, String> invokeRequestParams = new HashMap<String, String>();
        invokeRequestParams.put("app_id",appId);
        invokeRequestParams.put("crossSpaceId",crossSpaceId);
        NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.APP,
                ESNConstants.RequestInterface.INVOKE_APP_GET_ROW_BY_ID, invokeRequestParams, 2);
        MAsyncTask.doPost(requestModel,new CommonDataParser(new TypeToken<AppDate>(){}.getType()), listener);
    }

    /**
     * Looks up a single plugin by id and parses the data as AppPlugin.
     */
    public void getAppPluginById(MAsyncTask.NewOnTaskListener listener, String id) {
        Map<String, String> invokeRequestParams = new HashMap<String, String>();
        invokeRequestParams.put("id",id);
        NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.APP,
                ESNConstants.RequestInterface.INVOKE_APP_PLUGIN_GET_ROW_BY_ID, invokeRequestParams, 2);
        MAsyncTask.doPost(requestModel,new CommonDataParser(new TypeToken<AppPlugin>(){}.getType()), listener);
    }


    /**
     * 加载定制信息
     *
     * @param resultCallback
     * @param cacheValid
     */
    public void loadCustomization(ResultCallback<CustomizationConfig> resultCallback, boolean cacheValid) {


        // The request is made only when cacheValid is true. With false, nothing is sent and
        // resultCallback is never called.
        HttpParam param = buildCustomizationParam();
        param.setRetry(true);
        if (cacheValid) {
            HttpManager.doGetAsync(param, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
                @Override


                public void onStartRequest() {

                }

                @Override
                public void onSuccess(HttpResult result) {

                    // A null result is logged and reported through notifyResultEmpty.
                    if (result == null) {


                        EsnLogger.e("AppHttpManager", "定制化主页为空",true);


                        ResponseHelper.notifyResultEmpty(resultCallback);


                        return;


                    }

                    EsnLogger.e("AppHttpManager", "reqeustCustomization接口" + result.getResult() + result.isFromCache(),true);

                    // The whole body is parsed straight into CustomizationConfig rather than a
                    // Jmodel.
                    CustomizationConfig customizationConfig =
                            (CustomizationConfig) GsonUtils.toObject(result.getResult(), CustomizationConfig.class);


                    // A body that fails to parse ends the callback without notifying
                    // resultCallback.
                    if (customizationConfig == null) {
                        return;
                    }

                    //errorcode为0
                    if (customizationConfig.getErrorCode() == 0) {
                        CustomizationConfig.DataBean customizationDataBean = customizationConfig.getData();
                        CustomizationConfig.DataBean.BootBean boot = customizationDataBean.getBoot();
                        List<CustomizationConfig.DataBean.TabBean> navData = customizationDataBean.getNav();


                        // Custom pages numbered 100 or more are renumbered consecutively from 100
                        // in nav order. For example, pages [1, 250, 105, 3] become [1, 100, 101,
                        // 3]. Any page TabbarUtil does not support, renumbered or not, then falls
                        // back to the DEFAULT tab code.
                        int index = 100;
                        for (CustomizationConfig.DataBean.TabBean tabBean : navData) {
                            if (tabBean.getPage() >= 100) {
                                tabBean.setPage(index);
                                index = index + 1;
                            }

                            //此处保证每个都是支持的
                            if (!TabbarUtil.isSupportTab(tabBean.getPage())) {
                                tabBean.setPage(TabPage.DEFAULT.getCode());
                            }
                        }
                        // The boot section goes to the launch picture handling before the data is
                        // saved.
                        LaunchPictureManager.disposeLaunchPicture(boot);
                        // The data bean is saved per qz id after the renumbering, so the stored
                        // bottom bar holds the normalized page codes.
                        SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                                "app_customization_bottom_bar_" +
                                        UserInfoManager.getInstance().getQzId(),
                                GsonUtils.toJson(customizationDataBean));
                    }
                    // notifyResultOk is called for non-zero error codes too, with the config as
                    // parsed.
                    ResponseHelper.notifyResultOk(customizationConfig, resultCallback);
                }


                @Override
                public void onError(HttpExceptionResult result) {
                    ResponseHelper.notifyHttpException(result, resultCallback);

                }
            });
        }

    }

    /**
     * Static so getCustomizationCache can rebuild the exact request that loadCustomization sends.
     * Appending "" turns a null access token into the text "null".
     */
    private static HttpParam buildCustomizationParam() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", UserInfoManager.getInstance().getAccessToken() + "");
        params.put("qz_id", String.valueOf(UserInfoManager.getInstance().getQzId()));
        // Asks only for the boot, nav and main_page sections.
        params.put("column", "boot,nav,main_page");
        return new HttpParam(UrlConsts.URL_GET_MOBILE_NAVBARLIST, params, null);
    }


    /**
     * 获取定制化接口的缓存
     *
     * @return
     */
    public static String getCustomizationCache() {
        // Rebuilds the same HttpParam so the cached-value lookup matches what loadCustomization
        // requested.
        return MiscUtil.getCachedNotModifiedValue(buildCustomizationParam());
    }

    /***
     * 检测是否有资源更新
     */
    public void checkResUpdate(final String type) {
        // The URL is filled only for "respatch" and "door", from the matching category and the
        // version ResPatchUtil currently holds. Any other type leaves it empty, and the request is
        // still issued.
        String url = "";
        if(type.equals("respatch")){
            url = String.format(UrlConsts.GET_RESOURCE_UPDATE_PATCH,  ESNUrlConstants.RESOURCE_UPDATE_CATEGORY,ResPatchUtil.getVersion(type));
        }else if(type.equals("door")){
            url = String.format(UrlConsts.GET_RESOURCE_UPDATE_PATCH,  ESNUrlConstants.DOOR_RESOURCE_UPDATE_CATEGORY,ResPatchUtil.getVersion(type));
        }
        EsnLogger.d("AppHttpManager", "检查更新 checkResUpdate url="+url,true);
        HttpParam patchParams = new HttpParam(url, null, null);
        HttpManager.doGetAsync(patchParams,HttpManager.RequestPolicy.ONLY_NET,new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
            }
            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    return;
                }
                // Only a parsed response with isUpdate true leads to a download. Other outcomes
                // are only logged.
                ResPatch resPatch = (ResPatch) GsonUtils.toObject(result.getResult(), ResPatch.class);
                EsnLogger.d("AppHttpManager", "检查更新 onSuccess="+resPatch,true);

                if (resPatch != null && resPatch.isUpdate()) {
                    //有资源升级 才去下载对应的文件
                    downloadPatch(resPatch, type);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    EsnLogger.d("AppHttpManager", "检查更新 onError="+result.getException().getErrorCode() ,true);
                }
            }
        });
    }

    /***
     * 检测是否有资源更新
     */
    public void checkResUpdateThrottled(boolean fromUser,final String type) {
        // Checks started by the user skip the throttle and leave the timestamp alone. Example: an
        // automatic "door" check at t=0 is recorded; another at t=60000 is dropped because 60000 <
        // 120000; one at t=130000 passes. "respatch" has its own timestamp.
        if(!fromUser) {

            // The read, compare and put happen under one lock, so two automatic checks of the same
            // type cannot both pass.
            synchronized (this) {
                long lastCheckTime;
                if(lastCheckTimes.get(type) != null) {
                    lastCheckTime = lastCheckTimes.get(type);
                }else {
                    lastCheckTime = 0;
                }
                if (System.currentTimeMillis() - lastCheckTime < updateCheckInterval) {
                    MLog.d("AppHttpManager", "拦截了一次检测更新的请求");
                    return;
                }
                lastCheckTimes.put(type, System.currentTimeMillis());
            }
        }
        checkResUpdate(type);
    }

    /***
     * 拿到资源更新的文件后
     * 去下载对应的patch文件
     * 并升级程序
     */
    private void downloadPatch(final ResPatch resPatch, final String type) {


        // The md5 is given to both DownLoadData and DownloadManager.start.
        final String md5 = resPatch.getPatchMd5();


        // A leftover zip at the per-type path is deleted first, so the download always writes a
        // new file.
        final File file = ResPatchUtil.getPatchZipFile(type);

        //如果已经存在, 则直接删除

        if (file.exists()) {
            boolean delete = FileUtils.deleteFile(file);
            EsnLogger.d("AppHttpManager",file + "path包存在 删除Patch包结果"+ delete ,true);

        }

        // The download record uses the zip's file name, the patch URL, the current timestamp and
        // the md5.
        DownLoadData downLoadData = new DownLoadData(file.getName(), 0, 0,
                resPatch.getPatchUrl(), DateUtil.getTimeStamp(new Date()), 0, 1, 3, md5);



        downLoadData.setIsPause(false);

        final DownloadCallback downloadCallback = new DownloadCallback() {
            @Override
            public void onDownloadFailed(DownloadTask downloader,int errorCode, String errorInfo) {
                // A failed download is reported with its stage label, the downloader's error info
                // and the patch URL.
                reportResUpdateFailed("ZIP包下载失败", errorInfo, resPatch.getPatchUrl(), type);

                EsnLogger.d("AppHttpManager", "ZIP包下载失败=" + errorInfo + resPatch.getPatchUrl(),true);


            }

            @Override
            public void onDownloadSucc(DownloadTask downloader,final File outFile) {
                EsnLogger.d("AppHttpManager", "ZIP包下载成功 outFile=" + outFile.toString());

                // The patch is applied on the shared pool rather than on the download callback's
                // thread.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ResPatchUtil.applyPatch(resPatch, outFile, type);
                    }
                });
            }


        };

        // Starts the download into the per-type zip file, with the callback defined above.
        DownloadManager.getInstance(ESNBaseApplication.getContext()).start(3, file, md5, downLoadData.getUrl(), null, downloadCallback, null, downLoadData);

    }

    /***
     * 上报资源更新失败的信息
     */
    public  void reportResUpdateFailed(String stage, String info, String patchUrl, String type){
            // The category is set only for "respatch" and "door". The report also carries the
            // version before patching, the app version code, the device name and the OS version.
            ResPatchError error = new ResPatchError();
            if(type.equals("respatch")) {
                error.setCategory(ESNUrlConstants.RESOURCE_UPDATE_CATEGORY);
            }else if(type.equals("door")){
                error.setCategory(ESNUrlConstants.DOOR_RESOURCE_UPDATE_CATEGORY);
            }
            error.setStage(stage);
            error.setMessage(info);
            error.setTimestamp(System.currentTimeMillis());
            error.setUrl(patchUrl);
            // This is the version ResPatchUtil holds at report time, that is, the one the failed
            // patch was meant to replace.
            error.setVersionOld(ResPatchUtil.getVersion(type));
            error.setAppVersion(ESNConstants.VERCODE);
            error.setDeviceType(DeviceInfoUtils.getProductName());
            error.setSystemVersion(SystemUtil.getOsVersion());
            String json = GsonUtils.toJson(error);
            HashMap<String,String> headerMap = new HashMap<String,String>();
            headerMap.put("Content-Type", "application/json");
            // The access token goes in the query string and the error goes as a JSON body with an
            // explicit Content-Type. Fire and forget: a failure is only logged.
            HttpParam params = new HttpParam(UrlConsts.RESOURCE_UPDATE_FAILED + "?access_token="
                    + UserInfoManager.getInstance().getAccessToken(), headerMap, HttpParam.PostParamType.JSON, json,null);
            HttpManager.doPostAsync(params, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onStartRequest() {

                }
                @Override
                public void onSuccess(HttpResult result) {
                }
                @Override
                public void onError(HttpExceptionResult result) {
                    if(null != result && null != result.getException()) {
                        MLog.i("AppHttpManager", "error code is " + result.getException().getErrorCode());
                    }
                }
            });
    }

    /**
     * Fetches the common app id list. A response counts as valid only when its error code is
     * non-null and "0" and its data is non-null. Otherwise the copy cached under the URL plus "_"
     * plus qzId is used, and only valid responses are written back to that cache.
     */
    public void fetchCommonAppIds(final ExecCallback<List<String>> listener) {
        HttpParam appHttpParam = new HttpParam(UrlConsts.URL_GET_COMMON_APP_GET_COMMON_APP_ID_LIST, null, null);
        appHttpParam.setRetry(true);
        HttpManager.doGetAsync(appHttpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                boolean resultIsValid = result != null && result.getResult() != null;
                Jmodel jmodel;
                try {
                    if(resultIsValid) {
                        jmodel = GsonUtils.getJmodel(result.getResult(), new TypeToken<List<String>>() {
                        }.getType());
                        if (null == jmodel) {
                            resultIsValid = false;
                        }

                        if (jmodel != null && jmodel.getError_code() == null) {
                            resultIsValid = false;
                        }

                        if (jmodel != null && jmodel.getData() == null) {
                            resultIsValid = false;
                        }

                        if (jmodel != null && jmodel.getError_code() != null && !jmodel.getError_code().equals("0")) {
                            resultIsValid = false;
                        }

                        // Falls back to the stored copy when the response was present but invalid.
                        if(!resultIsValid) {
                            String candidate = CacheUtil.newInstance(YouPuApplication.getContext()).get(UrlConsts.URL_GET_COMMON_APP_GET_COMMON_APP_ID_LIST + "_" + UserInfoManager.getInstance().getQzId());
                            jmodel = GsonUtils.getJmodel(candidate, new TypeToken<List<String>>() {
                            }.getType());
                        }
                    }else {
                        // A null result, or a result with a null body, goes straight to the stored
                        // copy.
                        String candidate = CacheUtil.newInstance(YouPuApplication.getContext()).get(UrlConsts.URL_GET_COMMON_APP_GET_COMMON_APP_ID_LIST + "_" + UserInfoManager.getInstance().getQzId());
                        jmodel = GsonUtils.getJmodel(candidate, new TypeToken<List<String>>() {
                        }.getType());
                    }

                    // Only a valid response overwrites the stored copy, so a fallback never
                    // rewrites it.
                    if(resultIsValid)
                        CacheUtil.newInstance(YouPuApplication.getContext()).put(UrlConsts.URL_GET_COMMON_APP_GET_COMMON_APP_ID_LIST + "_" + UserInfoManager.getInstance().getQzId(),jmodel.toJson());

                    // If the fallback also fails to parse, jmodel is null here. The
                    // NullPointerException is caught below and reported to the listener as 5.
                    List<String> data = (List<String>) jmodel.getData();
                    if (listener != null)
                        listener.onResult(1, data);
                }catch (Exception e) {
                    e.printStackTrace();
                    if(null != listener)
                        listener.onResult(5, null);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                // The listener hears about an error only when it carries an exception, and then
                // always as 5.
                if (result != null && result.getException() != null) {
                    MLog.i("AppHttpManager", "error code is " + result.getException().getErrorCode());
                    if(null != listener) {
                        listener.onResult(5, null);
                    }
                }
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * The caller's callback gets the raw CACHE_AND_NET results with no handling here.
     */
    public void fetchComponentsList(HttpRequestCallback listener) {
        HttpParam appHttpParam = new HttpParam(UrlConsts.URL_GET_COMMON_APP_GET_COMPONENTS_LIST, null, null);
        appHttpParam.setRetry(true);
        HttpManager.doGetAsync(appHttpParam, HttpManager.RequestPolicy.CACHE_AND_NET, listener);
    }

    /**
     * Works like fetchCommonAppIds, except customId is sent as a param and is added to the cache
     * key, so each custom set is cached on its own.
     */
    public void fetchCustomApps(String customId, final ExecCallback<List<CustomApp>> listener) {
        HttpParam appHttpParam = new HttpParam(UrlConsts.URL_GET_COMMON_APP_GET_CUSTOM_APP_LIST, null, null);
        Map<String, String> params = new HashMap<>();
        params.put("customId", customId);
        appHttpParam.setParams(params);
        appHttpParam.setRetry(true);
        HttpManager.doGetAsync(appHttpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                boolean resultIsValid = result != null && result.getResult() != null;
                Jmodel jmodel;
                try {
                    if(resultIsValid) {
                        jmodel = GsonUtils.getJmodel(result.getResult(), new TypeToken<List<CustomApp>>() {
                        }.getType());
                        if (null == jmodel) {
                            resultIsValid = false;
                        }

                        if (jmodel != null && jmodel.getError_code() == null) {
                            resultIsValid = false;
                        }

                        if (jmodel != null && jmodel.getData() == null) {
                            resultIsValid = false;
                        }

                        if (jmodel != null && jmodel.getError_code() != null && !jmodel.getError_code().equals("0")) {
                            resultIsValid = false;
                        }

                        if(!resultIsValid) {
                            String candidate = CacheUtil.newInstance(YouPuApplication.getContext()).get(UrlConsts.URL_GET_COMMON_APP_GET_CUSTOM_APP_LIST + "_" + UserInfoManager.getInstance().getQzId() + "_" + customId);
                            jmodel = GsonUtils.getJmodel(candidate, new TypeToken<List<CustomApp>>() {
                            }.getType());
                        }
                    }else {
                        String candidate = CacheUtil.newInstance(YouPuApplication.getContext()).get(UrlConsts.URL_GET_COMMON_APP_GET_CUSTOM_APP_LIST + "_" + UserInfoManager.getInstance().getQzId() + "_" + customId);
                        jmodel = GsonUtils.getJmodel(candidate, new TypeToken<List<CustomApp>>() {
                        }.getType());
                    }

                    if(resultIsValid)
                        CacheUtil.newInstance(YouPuApplication.getContext()).put(UrlConsts.URL_GET_COMMON_APP_GET_CUSTOM_APP_LIST + "_" + UserInfoManager.getInstance().getQzId() + "_" + customId,jmodel.toJson());

                    List<CustomApp> data = (List<CustomApp>) jmodel.getData();
                    if (listener != null)
                        listener.onResult(1, data);
                }catch (Exception e) {
                    e.printStackTrace();
                    if(null != listener)
                        listener.onResult(5, null);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    MLog.i("AppHttpManager", "error code is " + result.getException().getErrorCode());
                    if(null != listener) {
                        listener.onResult(5, null);
                    }
                }
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Returns at once for a null listener. Otherwise it queries the latest resource with only the
     * non-empty ids, always tag=v1, and a mobileAuth header.
     */
    public void fetchLatestResource(String resourceId, String version, String applicationcode, final ExecCallback<String> listener) {
        if (listener == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(resourceId))
            params.put("resourceid", resourceId);
        if (!TextUtils.isEmpty(version))
            params.put("version", version);
        if (!TextUtils.isEmpty(applicationcode))
            params.put("applicationcode", applicationcode);
        params.put("tag", "v1");

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("mobileAuth", ESNUrlConstants.HHT_MOBILE_OAUTH);
        HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_GZIPAPP_LATEST_RES, headerMap, params, null);

        // This uses HttpManager.doGet rather than doGetAsync. Every listener call is posted to the
        // main handler with the same codes as fetchH5AndBanner.
        HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(final HttpResult result) {
                if (result == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(4, null);
                        }
                    });
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(1, result.getResult());
                    }
                });
            }

            @Override
            public void onError(final HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result.getException().getErrorCode(), null);
                        }
                    });
                    return;
                }

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(5, null);
                    }
                });
            }

            @Override
            public void onStartRequest() {

                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPreExecute();
                    }
                });
            }
        });
    }


    /**
     * 获取工作台所有工作门信息
     * @param httpRequestCallback
     */
    public void fetchWorkbenchDoors(HttpRequestCallback httpRequestCallback) {
        // The caller's callback gets the raw results, with retry enabled and CACHE_AND_NET.
        HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_WORKBENCH_DOORS, null, null);
        httpParam.setRetry(true);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_AND_NET, httpRequestCallback);
    }


    /**
     * 标记选中工作门
     * @param id
     */
    public void uploadSelectedDoor(String id) {
        // The id is formatted into the URL path and the response is ignored.
        String url = String.format(UrlConsts.URL_UPLOAD_SELECTED_WORKBENCH_DOOR, id);
        HttpParam httpParam = new HttpParam(url, null, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {

            }

            @Override
            public void onError(HttpExceptionResult result) {

            }
        });
    }

}
