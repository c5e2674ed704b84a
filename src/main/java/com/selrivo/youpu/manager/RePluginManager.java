/*
 * Opens a RePlugin plugin, then fetches, downloads and installs its package from the server.
 * openPlugin runs on a pool thread: if the plugin is installed it asks the callback to launch it,
 * then always requests plugin info. A network response with a URL and id leads to downloadPlugin,
 * after the callback approves when the network type is not 1. The download's success handler calls
 * installPlugin, which installs the APK and launches it only if no launch was attempted earlier.
 * Every outcome is reported as a numeric code through notifyResult, which filters codes by whether
 * a launch was already attempted.
 */
package com.selrivo.youpu.manager;

import android.text.TextUtils;

import com.galderel.http.download.DownLoadData;
import com.qihoo360.replugin.RePlugin;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.vo.PluginData;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * RePlugin 管理
 *
 */
public class RePluginManager {

    private static final String TAG = "RePluginManager";

    /**
     * 存放插件的目录
     */
    private final String pluginDirName = "plugin";

    /**
     * The holder class defers creating the instance until getInstance first loads it, and JVM
     * class initialisation runs that creation once.
     */
    private static class InstanceHolder {
        private static final RePluginManager INSTANCE = new RePluginManager();
    }

    private RePluginManager() {
    }

    public static RePluginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 启动插件
     *
     * @param pluginId
     * @param callback
     */
    public void openPlugin(final String pluginId, final PluginCallback callback) {
        EsnLogger.i(TAG, String.format("enter realOpenPlugin"));
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // hasLaunch records that a launch was attempted, whether or not it succeeded;
                // notifyResult then suppresses later failure codes from the update check.
                boolean hasLaunch = false;
                if (RePlugin.isPluginInstalled(pluginId)) {
                    boolean result = launchPlugin(callback);
                    EsnLogger.i(TAG, String.format("realOpenPlugin pluginId=%s, startActivity result=%s", pluginId, result));
                    // A failed launch reports code 2 and a successful one code 1; both reach the
                    // callback, because notifyResult always forwards these two codes.
                    if (!result) {
                        notifyResult(2, true, callback);
                    } else {
                        notifyResult(1, true, callback);
                    }
                    hasLaunch = true;
                }
                // 请求远端插件数据。在Wifi网络直接下载安装，
                // 非Wifi网络由回调决定是否继续下载
                requestPluginData(pluginId, hasLaunch, callback);
            }
        });
    }

    private void requestPluginData(final String pluginId, final boolean hasLaunch, final PluginCallback callback) {
        EsnLogger.i(TAG, String.format("enter requestPluginData, pluginId=%s, hasLaunch=%s", pluginId, hasLaunch));
        // The plugin id fills the URL template and is also sent as a query parameter, together
        // with the access token and the app's version name.
        String url = String.format(UrlConsts.GET_PLUGIN_INFO, pluginId);
        Map<String, String> params = new HashMap<>();
        params.put("pluginId", pluginId);
        params.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        params.put("version", Util.getVersionName(ESNBaseApplication.getContext()));
        HttpParam httpParam = new HttpParam(url, params, null);
        httpParam.setRetry(true);

        // With this policy onSuccess may also receive a cached result, which is filtered out below
        // by isFromCache so that only the network response drives a download.
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                // Code 12 is also used later for missing download data and for a failed download,
                // so it covers every case where no usable package is obtained.
                if (httpResult == null) {
                    notifyResult(12, hasLaunch, callback);
                    return;
                }

                // 结果来自缓存时，不做处理，以网络结果为准
                if (httpResult.isFromCache()) {
                    return;
                }

                PluginData data = (PluginData) GsonUtils.toObject(httpResult.getResult(), PluginData.class);
                if (data == null || TextUtils.isEmpty(data.getUrl()) || TextUtils.isEmpty(data.getPluginId())) {
                    notifyResult(12, hasLaunch, callback);
                    return;
                }

                int networkType = NetWorkUtils.getCurrentActiveNetworkType(ESNBaseApplication.getContext());
                EsnLogger.i(TAG, String.format("onSuccess requestPluginData networkType=%s", networkType));

                // 非WiFi网络由回调决定是否继续下载
                if (networkType != 1) {
                    // The callback gets a PluginLaunchData holding everything downloadPlugin
                    // needs. Returning false, or having no callback, stops the flow here; because
                    // downloadPlugin is public, the callback can start the download itself later.
                    boolean isDispatch = dispatchPluginData(new PluginLaunchData(data, hasLaunch, callback), callback);
                    if (!isDispatch) {
                        return;
                    }
                }

                // When the network type is 1, this is reached directly without asking the
                // callback.
                downloadPlugin(new PluginLaunchData(data, hasLaunch, callback));
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                if (httpExceptionResult == null) {
                    notifyResult(11, hasLaunch, callback);
                    return;
                }

                HttpException httpException = httpExceptionResult.getException();
                if (httpException == null) {
                    notifyResult(11, hasLaunch, callback);
                    return;
                }

                // Error code 3 maps to result 10 and 102 to 13. Any other code, a null result or a
                // null exception maps to 11, all filtered by hasLaunch in notifyResult.
                switch (httpException.getErrorCode()) {
                    case 3:
                        notifyResult(10, hasLaunch, callback);
                        break;
                    case 102:
                        notifyResult(13, hasLaunch, callback);
                        break;
                    default:
                        notifyResult(11, hasLaunch, callback);
                        break;
                }
            }
        });
    }

    /**
     * 下载插件
     *
     * @param pluginData 插件对象数据
     *
     */
    public void downloadPlugin(final PluginLaunchData pluginData) {
        // A null argument is only logged; no callback is reached because the callback lives inside
        // the missing object.
        if (pluginData == null) {
            EsnLogger.i(TAG, String.format("downloadPlugin, pluginLaunchData is null"));
            return;
        }

        final PluginData data = pluginData.getData();
        if (data == null || TextUtils.isEmpty(data.getUrl()) || TextUtils.isEmpty(data.getPluginId())) {
            notifyResult(12, pluginData.isHasLaunch(), pluginData.getCallback());
            return;
        }

        // The target is the plugin storage directory plus the plugin id with ".apk", so repeated
        // downloads of one plugin write to the same path.
        String saveDir = StorageUtil.getStoragePath(pluginDirName).getAbsolutePath();
        String fileName = data.getPluginId() + ".apk";
        File outFile = new File(saveDir, fileName);

        final String url = data.getUrl();
        // Each call gets a fresh key: a random UUID with its four dashes removed, leaving 32 hex
        // characters.
        final String key = UUID.randomUUID().toString().replaceAll("-", "");
        DownLoadData task = new DownLoadData(outFile.getName(), 0L, 0L, url, DateUtil.getTimeStamp(new Date()), 0, 1, 3, key);
        task.setIsPause(false);

        com.galderel.http.download.listener.DownloadCallback downloadExCallback = new com.galderel.http.download.listener.DownloadCallback() {
            @Override
            public void onDownloadSucc(com.galderel.http.download.FileDownloadTask downLoadData, File outFile) {
                EsnLogger.i(TAG, String.format("downloadPlugin onDownloadSucc, pluginId=%s, url=%s, outFile=%s", data.getPluginId(), url, outFile == null ? null : outFile.getAbsolutePath()));
                // The file the downloader reports is passed on as is; installPlugin reports code
                // 20 if it is null.
                installPlugin(pluginData, outFile);
            }

            @Override
            public void onDownloadFailed(com.galderel.http.download.FileDownloadTask downLoadData, int errorType, String msg) {
                EsnLogger.w(TAG, String.format("downloadPlugin onDownloadFailed, pluginId=%s, url=%s, errorType=%s, msg=%s", data.getPluginId(), url, errorType, msg));
                // The failure is reported as code 12 and reaches the callback only if no launch
                // was attempted before the download.
                notifyResult(12, pluginData.isHasLaunch(), pluginData.getCallback());
            }
        };
        EsnLogger.i(TAG, String.format("downloadPlugin begin, pluginId=%s, url=%s", data.getPluginId(), url));
        com.galderel.http.download.DownloadManager.getInstance(YouPuApplication.getContext()).startDownload(3, outFile, key, task.getUrl(), null, downloadExCallback, null, task);
    }

    /**
     * 安装插件
     *
     * @param pluginLaunchData
     * @param outFile
     */
    private void installPlugin(final PluginLaunchData pluginLaunchData, File outFile) {
        if (pluginLaunchData == null) {
            EsnLogger.i(TAG, String.format("installPlugin pluginLaunchData is null"));
            return;
        }

        PluginCallback callback = pluginLaunchData.getCallback();
        PluginData data = pluginLaunchData.getData();
        if (data == null) {
            notifyResult(12, pluginLaunchData.isHasLaunch(), callback);
            return;
        }

        // A null file reports code 20 instead of trying to install.
        if (outFile == null) {
            notifyResult(20, pluginLaunchData.isHasLaunch(), callback);
            return;
        }

        String pluginId = data.getPluginId();
        String apkPath = outFile.getAbsolutePath();
        // When the file is absent, installing is skipped but the method still falls through to the
        // launch step below.
        if (FileUtil.checkFileExist(apkPath)) {
            EsnLogger.i(TAG, String.format("installPlugin pluginId=%s, apk exists, apkPath=%s", pluginId, apkPath));

            // A failure here also reports code 20, the same code as a null file.
            if (!FileUtils.checkFileAndMakeDirs(new File(apkPath))) {
                EsnLogger.i(TAG, String.format("installPlugin pluginId=%s, checkFileAndMakeDirs failed", pluginId));
                notifyResult(20, pluginLaunchData.isHasLaunch(), callback);
                return;
            }

            // RePlugin.install returns null on failure, which is reported as code 21 and ends
            // before any launch.
            if (RePlugin.install(apkPath) == null) {
                EsnLogger.i(TAG, String.format("installPlugin pluginId=%s, install failed", pluginId));
                notifyResult(21, pluginLaunchData.isHasLaunch(), callback);
                return;
            }

            EsnLogger.i(TAG, String.format("installPlugin pluginId=%s, install success", pluginId));
        } else {
            EsnLogger.i(TAG, String.format("installPlugin pluginId=%s, apk not exists, apkPath=%s", pluginId, apkPath));
        }

        // 之前没有启动过的，安装后启动插件
        if (!pluginLaunchData.isHasLaunch()) {
            // A launch happens only when openPlugin found nothing installed. An already launched
            // plugin gets the new package installed without a second launch.
            boolean result = launchPlugin(callback);
            EsnLogger.i(TAG, String.format("installPlugin pluginId=%s, startActivity=%s, result=%s", pluginId, data.getLaunchClass(), result));
            if (!result) {
                notifyResult(2, pluginLaunchData.isHasLaunch(), callback);
            } else {
                notifyResult(1, pluginLaunchData.isHasLaunch(), callback);
            }
        }
    }

    /**
     * 结果处理
     *
     * @param code
     * @param hasLaunch
     * @param callback
     */
    private void notifyResult(int code, boolean hasLaunch, PluginCallback callback) {
        // Without a callback no outcome is reported at all.
        if (callback == null) {
            return;
        }

        // 1、2 为启动结果，总是回调；其他码值只在插件未启动时回调
        switch (code) {
            // As a result, after a successful launch in openPlugin, a background download or
            // install failure produces no further callback.
            case 1:
            case 2:
                callback.onResult(code);
                break;
            default:
                if (!hasLaunch) {
                    callback.onResult(code);
                }
                break;
        }
    }

    /**
     * 启动插件
     *
     * @param callback
     */
    private synchronized boolean launchPlugin(PluginCallback callback) {
        // Being synchronized on the singleton keeps tryLaunch calls from openPlugin's pool thread
        // and from installPlugin from overlapping; a null callback counts as a failed launch.
        return callback != null && callback.tryLaunch();
    }

    /**
     * 分发数据
     *
     * @param pluginLaunchData
     * @param callback
     * @return true, 表示用户允许继续下载
     */
    private boolean dispatchPluginData(PluginLaunchData pluginLaunchData, PluginCallback callback) {
        // A null callback returns false, which abandons the download on any network type other
        // than 1.
        return callback != null && callback.onPluginData(pluginLaunchData);
    }

    /**
     * 插件请求结果
     */
    public static interface PluginCallback {
        /**
         * 请求结果回调
         *
         * @param code
         */
        void onResult(int code);

        /**
         * 执行插件启动操作
         *
         * @return
         */
        boolean tryLaunch();

        /**
         * 抛出插件数据
         *
         * @param pluginData
         * @return 继续下载 or 放弃插件数据
         */
        boolean onPluginData(PluginLaunchData pluginData);
    }

    /**
     * 插件启动数据
     */
    public static class PluginLaunchData {
        /**
         * 插件数据
         */
        private PluginData data;
        /**
         * 是否已经启动了
         */
        private boolean hasLaunch;
        /**
         * 插件请求回调
         */
        private PluginCallback callback;

        /**
         * Only getters follow, so the hasLaunch value captured when plugin info was requested is
         * what every later step sees.
         */
        public PluginLaunchData(PluginData data, boolean hasLaunch, PluginCallback callback) {
            this.data = data;
            this.hasLaunch = hasLaunch;
            this.callback = callback;
        }

        public PluginData getData() {
            return data;
        }

        public PluginCallback getCallback() {
            return callback;
        }

        public boolean isHasLaunch() {
            return hasLaunch;
        }
    }
}
