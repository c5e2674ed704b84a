/*
 * Loads an applet for display and reports the result to an AppletCallback. A pool thread first
 * looks for a usable local copy: a single package found through the stored resource key, or a
 * multi-package resolved through its parsed config file. If neither exists, the two ids matched by
 * isSignApplet fall back to bundled asset pages. After the local check, getAppOauth asks the
 * server for the applet's resource info, the returned resource id is saved, and the latest package
 * description is fetched. GzipResourceManager then downloads the package when nothing local was
 * usable or the local copy differs from the server's. Successful results reach the caller through
 * onLoaded on the main thread; failures end with onComplete, which is skipped for sign applets
 * that already have a local page.
 */
package com.selrivo.youpu.applet.manager;

import android.text.TextUtils;

import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.applet.data.bean.AppletData;
import com.selrivo.youpu.applet.data.bean.ConfigInfo;
import com.selrivo.youpu.applet.data.repository.AppletCacheUtil;
import com.selrivo.youpu.applet.data.util.AppletStorageUtil;
import com.selrivo.youpu.applet.data.util.AppletUtils;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.AppletBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.app.GzipAppData;
import com.galnovex.chaoke.base.esn.vo.app.LatestGzipAppRes;

import java.io.File;

/**
 * Holds no state: every method is static, and data passes between steps only through parameters
 * and the final locals captured by the anonymous callbacks.
 */
public class AppletManager {
    /**
     * 加载小程序数据
     *
     * @param qzId     企圈id
     * @param applet   小程序基础数据
     * @param callback 回调
     */
    public static void loadApplet(final String qzId, final AppDate applet, final AppletCallback callback) {
        // A null applet ends the call silently, so neither onLoaded nor onComplete is ever
        // invoked.
        if (applet == null) return;
        EsnLogger.i("AppletManager", String.format("开启子线程加载小程序:%s", applet.getName()), true);
        // Local lookups run on a pool thread. Any Throwable is logged and reported through
        // onComplete.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                try {
                    // Only exceptions thrown while prepareApplet runs on this thread reach the
                    // catch below; code inside the callbacks it registers runs later, when those
                    // callbacks fire.
                    prepareApplet(qzId, applet, callback);
                }catch (Throwable throwable){
                    EsnLogger.i("AppletManager", String.format("加载小程序异常:%s", throwable.getMessage()), true);
                    if (callback != null) callback.onComplete();
                }
            }
        });
    }

    /**
     * 本地小程序准备
     *
     * @param applet 小程序数据
     */
    public static void prepareApplet(String qzId, AppDate applet, AppletCallback callback) {
        /*
         * 检查本地是否有可用小程序
         * 如果有，传递信息，提供给用户使用；
         * */
        boolean localResourceReady = false;
        // localResourceReady records whether a page was already delivered from local files or
        // assets; it later decides whether a downloaded result is delivered at all.
        if (applet == null) return;

        // Both local checks use this key, and the single-package check runs first, so an applet
        // that passes it is never checked as a multi-package.
        String storedResourceKey = GzipAppPatchUtil.getStoredResourceKey(applet.getId(), qzId);
        if (GzipAppPatchUtil.isAppReady(storedResourceKey, applet.getAppletUrl(), applet.getId(), qzId)) { //单包
            EsnLogger.i("AppletManager", String.format("%s从单包数据库，查到可以正常加载的index路径", applet.getName()), true);
            localResourceReady = true;
            String resourceId = GzipAppPatchUtil.getResourceDir(storedResourceKey, qzId);
            // The single-package index URL joins the applet id, the resource directory resolved
            // for the stored key and the applet's own entry URL.
            String realIndex = GzipAppPatchUtil.buildFileUrl(applet.getId(), resourceId, applet.getAppletUrl(), false);
            ConfigInfo info = new ConfigInfo(realIndex);
            deliverAppletData(false, qzId, applet, info, callback);
        } else if (GzipAppPatchUtil.isAppAvailable(storedResourceKey, applet)) { //多包
            EsnLogger.i("AppletManager", String.format("%s从多包数据库，查到可以正常加载的index路径", applet.getName()), true);
            localResourceReady = true;
            // For a multi-package, the config file stored under the key supplies the real home
            // page; it is resolved under the root directory for the applet's package type and
            // written back as the index URL.
            ConfigInfo info = AppletCacheUtil.queryAndParseConfigFile(storedResourceKey);
            String realIndex = GzipAppPatchUtil.buildFileUrl(applet.getId(), AppletStorageUtil.getRootDirAbsPath(applet.getPackagetype()),
                    info.getRealHomePage(), false);
            info.setIndexUrl(realIndex);
            // Passing true makes deliverAppletData take dirRoot and the home page from the
            // package-type root instead of the single-package directory.
            deliverAppletData(true, qzId, applet, info, callback);
        } else {
            EsnLogger.i("AppletManager", String.format("%s本地没有可以加载的index资源", applet.getName()), true);
            // With no local package, only these two ids get a bundled asset page, delivered at
            // once; every other applet waits for the server request and download below.
            if (applet.getId().equals("1291")) { //签到1291
                localResourceReady = true;
                deliverAppletData(false, qzId, applet, new ConfigInfo("file:///android_asset/sign/new/index.html"), callback);
            } else if (applet.getId().equals("1290")) { //签到1290
                localResourceReady = true;
                deliverAppletData(false, qzId, applet, new ConfigInfo("file:///android_asset/sign/old/index.html"), callback);
            }
        }

        //签到小程序且本地已可用时，不提示错误也不回调失败
        final boolean signApplet =  localResourceReady && isSignApplet(applet);
        // The local flag is copied into a final variable because the anonymous callbacks below
        // capture it. Example: id 1290 with no package takes the asset branch, so both flags end
        // up true.
        final boolean localAvailable = localResourceReady;
        //服务器获取小程序资源信息
        AppHttpManager.getInstance().getAppOauth(applet.getId(), qzId, "", "", new ExecCallback<String>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(final int statusCode, final String responseString) {
                EsnLogger.i("AppletManager", String.format("%sgetAppOauth 接口请求结果:%s", applet.getName(), responseString), true);
                // A bad status or an empty body ends the flow here; onComplete is called only for
                // non-sign applets.
                if(!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), statusCode, signApplet) || TextUtils.isEmpty(responseString)) {
                    if(callback != null && !signApplet) callback.onComplete();
                    return;
                }
                // Parsing and the later steps move onto a pool thread instead of the thread that
                // delivered the HTTP result.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final Jmodel<GzipAppData> jmodel = GsonUtils.getJmodel(responseString, GzipAppData.class);
                        if (jmodel == null) { //解析错误
                            if(callback != null && !signApplet) callback.onComplete();
                            return;
                        }
                        if (!"0".equals(jmodel.getError_code())) { //接口返回错误
                            // The error tip is posted to the main handler, so on this path
                            // onComplete also runs on the main thread, unlike the other failure
                            // paths, which call it on a pool thread.
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(signApplet){ //跳过签到错误
                                        return;
                                    }
                                    HttpResultUtil.showErrorByTipLevel(ESNBaseApplication.getContext(), jmodel);
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                }
                            });
                            return;
                        }
                        final GzipAppData data = jmodel.getData();
                        if (data == null) {
                            if(callback != null && !signApplet) callback.onComplete();
                            return;
                        }
                        final String resourceId = data.getResourceId();
                        // The new resource id is saved before the latest-package request, so it
                        // stays stored even if that request or the download fails.
                        GzipAppPatchUtil.saveResourceKey(applet.getId(), resourceId, qzId);
                        loadLatestGzip(qzId, resourceId, data, applet, callback, localAvailable, signApplet);
                    }
                });
            }
        });
    }

    /**
     * 获取最新资源信息
     *
     * @param qzId       企圈id
     * @param resourceId 资源id
     * @param data       服务器资源信息数据
     * @param applet     小程序基础数据
     * @param callback   回调
     */
    private static void loadLatestGzip(String qzId, String resourceId, GzipAppData data, AppDate applet, AppletCallback callback, boolean localAvailable, boolean signApplet) {
        EsnLogger.i("AppletManager", String.format("%s getLatestGzip start", applet.getName()), true);
        // The version and application code from the first response are sent with the resource id
        // to ask for the latest package.
        AppHttpManager.getInstance().fetchLatestResource(resourceId, data.getVersion(), data.getApplicationCode(), new ExecCallback<String>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int statusCode, String responseString) {
                // statusCode is not checked; a failed request shows up only as a body that does
                // not parse or that carries an error code.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        EsnLogger.i("AppletManager", String.format("%s getLatestGzip 接口请求结果:%s", applet.getName(), responseString), true);
                        Jmodel<LatestGzipAppRes> jmodel2 = GsonUtils.getJmodel(responseString, LatestGzipAppRes.class);
                        // A null result or any error code other than "0" ends the flow, and only a
                        // non-sign applet hears onComplete.
                        if (jmodel2 == null || !jmodel2.getError_code().equals("0")) {
                            if (callback != null && !signApplet) callback.onComplete();
                            return;
                        }
                        LatestGzipAppRes data2 = jmodel2.getData();
                        // When a local copy exists and matches the server, the flow ends with no
                        // callback, because the caller already has the local page.
                        if (localAvailable && !isUpdateRequired(data2, applet, qzId, resourceId)) { //本地资源可用，并且不需要更新
                            return;
                        }
                        try {
                            // 更新资源
                            GzipResourceManager.getInstance().downloadApplet(qzId, applet, resourceId, data2, new ICallback() {
                                @Override
                                public void onResult(Object o) {
                                    ConfigInfo info = (ConfigInfo) o;
                                    if (info == null) {
                                        if (!localAvailable && !signApplet) { //网络下载失败
                                            if (callback != null) callback.onComplete();
                                        }
                                    } else {
                                        // With a local page already shown, the downloaded result
                                        // is not delivered, so this path never sends the caller a
                                        // second onLoaded.
                                        if (!localAvailable) { //本地不可用，回调下载结果
                                            deliverAppletData(data2.isMultiPack(), qzId, applet, info, callback);
                                        }
                                    }
                                }
                            });
                        } catch (Throwable throwable) {
                            // Exceptions thrown while starting the download are logged, and the
                            // caller is told only if no local page exists and the applet is not a
                            // sign applet.
                            EsnLogger.i("AppletManager", String.format("下载资源异常:%s", throwable.getMessage()), true);
                            if (!localAvailable && !signApplet && callback != null) callback.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * 对比本地与服务器资源，判断是否需要更新
     *
     * @return true 需要更新
     */
    private static boolean isUpdateRequired(LatestGzipAppRes data, AppDate applet, String qzId, String resourceId) {
        // For a multi-package, no update is needed when the cached file list for the resource id
        // equals the server's full resource collection.
        if (data.isMultiPack()) { //多包小程序文件比较
            if (AppletUtils.isResourceFileListEquals(AppletCacheUtil.getGzipResourceList(resourceId),
                    AppletUtils.getGzipResourceCollection(data).getAllResources())) {
                EsnLogger.i("AppletManager", "小程序不需要更新", true);
                return false;
            }
        } else { //单包比较ID
            // For a single package, no update is needed only when the stored id is non-empty,
            // equals the server package id and the package still passes isAppReady. Example:
            // stored "r7" against server "r7" with a ready package gives false; server "r8" gives
            // true.
            String storedResourceId = GzipAppPatchUtil.getResourceId(resourceId, qzId);
            boolean checkStatus = GzipAppPatchUtil.isAppReady(resourceId, applet.getAppletUrl(), applet.getId(), qzId);
            if (!TextUtils.isEmpty(storedResourceId) && storedResourceId.equals(data.getId())
                    && checkStatus) {
                EsnLogger.i("AppletManager", "小程序不需要更新", true);
                return false;
            }
        }
        return true;
    }

    /**
     * 打开小程序
     *
     * @param appletBean 业务所需要的小程序数据
     */
    public static void openApplet(String qzId, AppletBean appletBean) {
        EsnLogger.i("AppletManager", String.format("打开小程序，appletBean：%s", appletBean), true);
        // appletBean must be non-null. The explicit qzId is passed together with the bean's own
        // app id, qzId, URL and custom data, and any message returned through onResult3 is shown
        // as a toast.
        GzipAppPatchUtil.openGzipApp(qzId, appletBean.getAppId(), appletBean.getQzId(), appletBean.getUrl(), appletBean.getCustomData(), true, new StringTaskListener() {
            @Override
            public void onStart(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

            }

            @Override
            public void onResult3(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String msg) {
                ToastUtil.showToast(ESNBaseApplication.getContext(), msg);
            }
        });
    }

    /**
     * 在主线程回调小程序数据
     */
    private static void deliverAppletData(boolean multiPack, String qzId, AppDate applet, ConfigInfo info, AppletCallback callback) {
        // Logging happens before the null-callback check, so a load is logged even when no
        // callback listens.
        EsnLogger.i("AppletManager", String.format("小程序%s加载成功,本地index路径为：%s", applet.getName(), info.getIndexUrl()), true);
        if (callback == null) return;
        String dirRoot = "";
        String homePageUrl = "";
        // For a multi-package, dirRoot is the file-prefixed root for the package type and the home
        // page is that root plus the config's real home page. For a single package, it is the gzip
        // directory, a separator and the applet URL; an empty directory leaves homePageUrl empty.
        if (multiPack) {
            dirRoot = AppletStorageUtil.getRootDirUriWithFilePrefix(applet.getPackagetype());
            homePageUrl = dirRoot.concat(info.getRealHomePage());
        } else {
            dirRoot = GzipAppPatchUtil.getGzipDirPath(applet.getId(), qzId);
            if(!TextUtils.isEmpty(dirRoot)){
                homePageUrl = dirRoot.concat(File.separator).concat(applet.getAppletUrl());
            }
        }
        // The AppletData is built on the calling thread, and only the onLoaded call is posted to
        // the main thread.
        final AppletData data = new AppletData(info.getIndexUrl(), dirRoot, homePageUrl, info.getCapsuleStyle());

        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(data);
            }
        });
    }

    /**
     * 判断是否为签到小程序
     */
    private static boolean isSignApplet(AppDate applet){
        // Matches the same two ids that prepareApplet serves from bundled assets when no package
        // exists.
        return applet.getId().equals("1291") || applet.getId().equals("1290");
    }
}
