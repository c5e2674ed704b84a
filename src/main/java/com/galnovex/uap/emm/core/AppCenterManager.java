/*
 * Keeps a per-user catalogue of apps from the EMM server and installs and removes them. An app is
 * installed either as an APK handed to the system installer or as a zipped web bundle unpacked
 * under the app's private files directory. getAppList posts to the server, then
 * serverConversionLocal rewrites the user's database rows and marks which apps have updates. It
 * also fills three static fields: the cached list, the user it belongs to, and a map from appid to
 * list position. getAppDataInfo and the two ...ForAncient methods read that map, so they find an
 * app only after a getAppList for the same user has succeeded. Results and progress reach callers
 * as JSON through YYUDACallback, with code "1" for progress or success and "0" for rejected input.
 */
package com.galnovex.uap.emm.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.galnovex.emm.config.EMMSDKConfig;
import com.galnovex.emm.data.YYDownloadWholeCallback;
import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUDALoca;
import com.galnovex.emm.data.YYUniversalDataAccessor;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.emm.util.StringUtils;
import com.galnovex.emm.util.ToastUtils;
import com.galnovex.emm.util.YYFileUtil;
import com.galnovex.uap.emm.core.appcenter.database.AppDataInfo;
import com.galnovex.uap.emm.core.appcenter.database.LocalAppDaoImpl;
import com.galnovex.uap.emm.core.appcenter.database.xAppTables.EmmAppInfo;
import com.galnovex.uap.emm.core.appcenter.util.AppHelper;
import com.galnovex.uap.emm.core.appcenter.util.AppXDBUtils;
import com.galnovex.uap.emm.core.appcenter.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * All members are static, so the cache fields below are shared by every caller in the process, and
 * no method here synchronizes on them.
 */
public class AppCenterManager {
    /**
     * Separator appended to the storage directory and placed between userid and appid when
     * building APK download paths.
     */
    private static String FILEPATH = "/";
    /**
     * Created lazily by getDaoImpl. installZIPAPPForAncient reads this field directly; it is
     * reached only through installWebAppForAncient, which needs appid_Index, and only
     * serverConversionLocal creates a non-empty appid_Index after calling getDaoImpl.
     */
    private static LocalAppDaoImpl mAppDaoImpl;
    /**
     * After serverConversionLocal this holds the server list in server order, which is what makes
     * the positions stored in appid_Index valid indexes into it.
     */
    private static ArrayList<AppDataInfo> localAppDataList;
    /**
     * User whose rows are in localAppDataList. It is compared with TextUtils.equals, so a null
     * user matches a null cache owner.
     */
    private static String localAppUserId;
    //key:appid   value:在本地数据中的索引值
    private static Map<String, Integer> appid_Index;

    /**
     * 获取应用列表信息
     */
    public static void getAppList(final Context context, String tp, JSONObject data, final YYUDACallback callBack) {
        // The request carries tp and the serialized data object. The success path below rewrites
        // local storage before the caller sees anything.
        YYUniversalDataAccessor dataAccessor = YYUniversalHttpDataAccessor
                .getInstance(context, EMMSDKConfig.getEmmUrl(context) + "/mobem/app/getapps");
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("tp", tp);
        // data must not be null; calling toString on null throws before any request is made.
        args.put("data", data.toString());
        dataAccessor.post(args, new YYUDACallback() {
            @Override
            public void onResult(JSONObject obj) {
                // Replaces the user's database rows and refreshes the cache and index. The
                // response must contain a data object with an apps array, otherwise loadServerData
                // throws inside this callback.
                JSONArray jsArray = serverConversionLocal(context, obj);
                JSONObject object = new JSONObject();
                try {
                    object.put("apps", jsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The caller receives {"apps": [...]}, each element built by the short single-app
                // appToJson.
                callBack.onResult(object);
            }

            @Override
            public void onError(String msg) {
                callBack.onError(msg);
            }
        });
    }

    /**
     * Sends param under the key "data" to the category endpoint. Only the response's "data" object
     * is passed on.
     */
    public static void syncCommonAppList(Context context, JSONObject param, final YYUDACallback callback) {
        YYUniversalDataAccessor dataAccessor = YYUniversalHttpDataAccessor
                .getInstance(context, EMMSDKConfig.getEmmUrl(context) + "/mobem/app/modifyusercategoryapp");
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("data", param.toString());
        dataAccessor.post(args, new YYUDACallback() {
            @Override
            public void onResult(JSONObject obj) {
                // optJSONObject returns null when "data" is missing or not an object, so the
                // caller may receive null.
                JSONObject reslt = obj.optJSONObject("data");
                callback.onResult(reslt);
            }

            @Override
            public void onError(String msg) {
                callback.onError(msg);
            }
        });
    }

    /*
     * 功能描述： 将服务器端获取到的JSON的数据 转换为数据库数据；
     *            然后再转换为JSON（设置版本号等信息）；
     */

    private static JSONArray serverConversionLocal(Context context, JSONObject obj) {
        // The step order matters. The old rows are read into the cache before deleteAll, so the
        // previous versions are still available to compare against.
        LocalAppDaoImpl appDaoImpl = getDaoImpl(context);
        // If the cache already belongs to this user, the in-memory list from the last sync is used
        // instead of a fresh database read. getAppDataInfos may null appid_Index, which is why the
        // map is created after this call.
        localAppDataList = getAppDataInfos(context, EMMSDKConfig.getUserId(context));
        appid_Index = new HashMap<>();
        ArrayList<AppDataInfo> appDataInfoList = loadServerData(context, obj);
        JSONArray jsonArray = new JSONArray();
        // Every server app is re-inserted below, so apps the server no longer lists vanish from
        // this user's table.
        appDaoImpl.deleteAll(EMMSDKConfig.getUserId(context));
        for (int j = 0; j < appDataInfoList.size(); j++) {
            AppDataInfo appDataInfo_server = appDataInfoList.get(j);
            // Each server app starts as "1" (update offered). It becomes "0" only when a local row
            // with the same appid and a non-empty isNewVersion exists and
            // AppHelper.checkVersion(local, server) returns false.
            appDataInfo_server.isNewVersion = "1";
            if (localAppDataList.size() != 0) {
                for (int i = 0; i < localAppDataList.size(); i++) {
                    AppDataInfo appDataInfo_local = localAppDataList.get(i);
                    // The inner loop does not break. With duplicate local appids, the last match
                    // sets lastversion, and any match failing checkVersion leaves "0".
                    if (appDataInfo_server.appid.equals(appDataInfo_local.appid) && !StringUtils.isEmpty(appDataInfo_local.isNewVersion)) {

                        String serverVersion;
                        String localVersion;
                        // Web apps compare webversion and native apps compare version. In both
                        // cases lastversion records the locally stored value.
                        if (AppHelper.isWebApp(appDataInfo_server.systemtype)) {
                            serverVersion = appDataInfo_server.webversion;
                            localVersion = appDataInfo_local.webversion;
                            appDataInfo_server.lastversion = localVersion;
                        } else {
                            serverVersion = appDataInfo_server.version;
                            localVersion = appDataInfo_local.version;
                            appDataInfo_server.lastversion = localVersion;
                        }

                        if (!AppHelper.checkVersion(localVersion, serverVersion)) {
                            appDataInfo_server.isNewVersion = "0";
                        }
                    }
                }
            }
            // j is the position in appDataInfoList, which is copied into localAppDataList in the
            // same order. For server apps [A, B] this yields {A:0, B:1}. A repeated appid keeps
            // its last position.
            appid_Index.put(appDataInfo_server.appid, j);
            jsonArray.put(appToJson(appDataInfo_server));
            appDaoImpl.insert(appDataInfo_server);
        }
        // The cached list object is refilled in place. localAppUserId stays the userid passed to
        // getAppDataInfos above.
        localAppDataList.clear();
        localAppDataList.addAll(appDataInfoList);
        return jsonArray;
    }


    /**
     * Maps server keys to local fields: title to appname, applicationId to appid, scop_type to
     * systemtype, andversion to version, and so on. optString yields "" for missing keys, and
     * every element of apps must be a JSON object.
     */
    private static ArrayList<AppDataInfo> loadServerData(Context context, JSONObject obj) {
        ArrayList<AppDataInfo> appDataInfoList = new ArrayList<AppDataInfo>();
        JSONObject data = obj.optJSONObject("data");
        JSONArray array = data.optJSONArray("apps");
        AppDataInfo appDataInfo = new AppDataInfo();
        String userid = EMMSDKConfig.getUserId(context);
        for (int i = 0; i < array.length(); i++) {
            appDataInfo.appname = array.optJSONObject(i).optString("title");
            appDataInfo.appid = array.optJSONObject(i).optString("applicationId");
            appDataInfo.appgroup = array.optJSONObject(i).optString("appgroupname");
            appDataInfo.systemtype = array.optJSONObject(i).optString("scop_type");
            appDataInfo.appdetail = array.optJSONObject(i).optString("androidintroduction");
            appDataInfo.packageName = array.optJSONObject(i).optString("packageName");
            appDataInfo.version = array.optJSONObject(i).optString("andversion");
            appDataInfo.className = array.optJSONObject(i).optString("classname");
            appDataInfo.appicon = array.optJSONObject(i).optString("iconurl");
            appDataInfo.downloadurl = array.optJSONObject(i).optString("url");
            appDataInfo.weburl = array.optJSONObject(i).optString("weburl");
            appDataInfo.webintroduction = array.optJSONObject(i).optString("webintroduction");
            appDataInfo.webicon = array.optJSONObject(i).optString("webiconurl");
            appDataInfo.webzipurl = array.optJSONObject(i).optString("webzipurl");
            appDataInfo.appgroupcode = array.optJSONObject(i).optString("appgroupcode");
            appDataInfo.webversion = array.optJSONObject(i).optString("webversion");
            // Tags each row with the current user, which is the key deleteAll and findAll use.
            appDataInfo.userinfo = userid;
            appDataInfoList.add(appDataInfo);
            // A fresh instance after each add keeps list entries from sharing one object.
            appDataInfo = new AppDataInfo();
        }
        return appDataInfoList;
    }

    /**
     * 获取本地应用列表信息
     */

    public static void getLocalAppList(final Context context, String userid, YYUDACallback callBack) {
        // Returns {"applist": [...]} built by the long list form of appToJson, which includes both
        // native and web fields.
        JSONObject jsonObject = new JSONObject();
        // If userid differs from the cached owner, this reloads from the database and nulls
        // appid_Index. After that, getAppDataInfo falls back to database lookups and the
        // ...ForAncient methods report the app missing until getAppList runs again.
        localAppDataList = getAppDataInfos(context, userid);

        try {
            if (localAppDataList != null) {
                jsonObject.put("applist", appToJson(localAppDataList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the other entry points, a null callback is tolerated here.
        if (callBack != null) {
            callBack.onResult(jsonObject);
        }
    }

    /**
     * The DAO is built once from the first context passed in; contexts passed later are ignored.
     */
    private static LocalAppDaoImpl getDaoImpl(Context context) {
        if (mAppDaoImpl == null) {
            mAppDaoImpl = new LocalAppDaoImpl(context);
        }
        return mAppDaoImpl;
    }

    @NonNull
    private static ArrayList<AppDataInfo> getAppDataInfos(Context context, String userid) {
        // Reloads only when there is no cache or the user changed; otherwise the cached list is
        // returned even if the database has changed since. For example, a cache for "u1" requested
        // for "u2" is reloaded, and the index is cleared because its positions belonged to the old
        // list.
        if (localAppDataList == null || !TextUtils.equals(userid, localAppUserId)) {
            localAppDataList = new ArrayList<AppDataInfo>();
            localAppUserId = userid;
            appid_Index = null;
            LocalAppDaoImpl dbString = getDaoImpl(context);
            localAppDataList.addAll(dbString.findAll(userid));
            return localAppDataList;
        }
        return localAppDataList;
    }

    @NonNull
    private static AppDataInfo getAppDataInfos(Context context, String userid, String appid) {
        // Goes to the DAO on every call, bypassing the cache and index.
        LocalAppDaoImpl dbString = getDaoImpl(context);
        return dbString.findAll(userid, appid);
    }

    public static void installWebApp(final Context context,
                                     final String userid,
                                     final String appid,
                                     String version,
                                     final String downloadurl,
                                     boolean isUpgrade, boolean isSummerApp,
                                     final YYUDACallback callBack) throws JSONException {
        // This one object is reused for every progress report and the final result, so callers
        // that keep it see later changes.
        final JSONObject resultJson = new JSONObject();
        // An empty URL is answered through onResult with code "0", not onError, and no download
        // starts.
        if (StringUtils.isEmpty(downloadurl)) {
            resultJson.put("code", "0");
            resultJson.put("message", "下载地址为空");
            callBack.onResult(resultJson);
            return;
        }

        RequestParams params = new RequestParams(downloadurl);

        String path;
        File baseDir;
        if (downloadurl.endsWith(".apk")) {
            baseDir = new File(getStorageDirectory(context));
            path = getStorageDirectory(context) + userid + FILEPATH + appid + downloadurl.substring(downloadurl.lastIndexOf("/"));
        } else {
            baseDir = context.getFilesDir();
            path = context.getFilesDir().getPath() + "/" + appid + "/www.zip";
        }

        // Canonical containment rejects ids or URL segments that climb out of the base directory,
        // such as an appid of "../other".
        if (TextUtils.isEmpty(path) || !isWithinDirectory(baseDir, path)) {
            resultJson.put("code", "0");
            resultJson.put("message", "下载文件不存在");
            callBack.onResult(resultJson);
            return;
        }
        File file = new File(path);
        params.setSaveFilePath(file.getAbsolutePath());

        // In the shown code this always returns true, after deleting any earlier unzip folder for
        // this user and app and any earlier file at path. The download therefore always starts
        // from a clean slate.
        final boolean isexists = updateFileIsExists(context, path, userid, appid);
        if (isexists) {
            YYUniversalDataAccessor dataAccessor = YYUniversalHttpDataAccessor.getInstance(context,
                    downloadurl);
            // The URL suffix is tested again on success to choose the APK or zip route. If the
            // returned file does not exist, no final callback is sent.
            dataAccessor.downloadGet(params, new YYDownloadWholeCallback() {
                // Per-download timestamp used to throttle progress reports.
                long time = System.currentTimeMillis();

                @Override
                public void onSuccess(File result) {
                    if (result.exists()) {
                        if (downloadurl.endsWith(".apk")) {
                            //APK下载
                            installAPKAPP(result, context, userid, appid, version, downloadurl, resultJson, callBack);
                        } else {
                            //www.zip 下载
                            installZIPAPP(result, context, userid, appid, version, downloadurl, resultJson, isUpgrade, isSummerApp, callBack);
                        }
                    }
                }

                @Override
                public void onResult(JSONObject obj) {

                }

                @Override
                public void onError(String error) {
                    // The error text comes from the accessor. Cancellation below only logs, so the
                    // caller gets no callback when a download is cancelled.
                    Log.i("downloadwww", "fail");
                    callBack.onError(error);
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    Log.d("downloadwww", "onCancelled");
                }

                @Override
                public void onFinished() {
                    Log.d("downloadwww", "onFinished");
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    Log.d("downloadwww", "total :" + total + ", current :" + current + ",  isdownloading : " + isDownloading);
                    // Percent of bytes received. For total 2000 and current 500 it is 25.0. With
                    // total 0 and current 0 the result is NaN, which fails both tests below, so
                    // nothing is reported.
                    float process = (float) current / total * 100;
                    // At most one report per 500 ms, except that reaching exactly 100 is always
                    // reported.
                    if ((process > 0 && System.currentTimeMillis() > time + 500) || process == 100) {
                        time = System.currentTimeMillis();
                        try {
                            resultJson.put("code", "1");
                            resultJson.put("percent", process);
                            resultJson.put("message", "progress");
                            resultJson.put("isfinish", "0");
                            Log.v("apploading", "progress: " + process);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBack.onResult(resultJson);
                    }
                }
            });
        }
    }

    /*
     * 功能描述：安装APK文件
     * */
    private static void installAPKAPP(File result, Context context, String userid,
                                      String appid, String version,
                                      String downloadurl, JSONObject resultJson, YYUDACallback callBack) {
        try {
            // Records the installed version in the user's table; delete-then-insert keeps one row
            // per appid.
            EmmAppInfo emmAppinfo = new EmmAppInfo();
            emmAppinfo.setAppid(appid);
            emmAppinfo.setDownloadurl(downloadurl);
            emmAppinfo.setInstalledVersion(version);
            AppXDBUtils.getInstance(userid).deleteOne(appid);
            AppXDBUtils.getInstance(userid).insert(emmAppinfo);
            resultJson.put("code", "1");
            resultJson.put("isfinish", "1");
            resultJson.put("path", result.getAbsolutePath());
            resultJson.put("percent", 100);
            resultJson.put("message", "已经下载完毕请使用安装文件");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Success, including the file path, is delivered before the installer activity is started.
        callBack.onResult(resultJson);

        Intent intent = new Intent("android.intent.action.VIEW");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(result.getAbsolutePath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //增加读权限
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(result.getAbsolutePath())), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    private static void installZIPAPP(File result, Context context, String userid,
                                      String appid, String version,
                                      String downloadurl, JSONObject resultJson,
                                      boolean isUpgrade, boolean isSummerApp, YYUDACallback callBack) {
        String appnmae_version, upzipFilePath, appnameInfoPath;
        Log.i("installer", "download ZIPAPP success");
        HashMap<String, String> result2 = new HashMap<>();
        result2.put("path", result.getAbsolutePath());
        // For filesDir "/f", user "u", app "a" and version "2", this gives version folder
        // "/f/u/a/2", unzip folder "/f/u/a/2/www/" and user root "/f/u".
        appnmae_version = context.getFilesDir().getPath() + "/" + userid + "/" + appid + "/" + version;
        upzipFilePath = context.getFilesDir().getPath() + "/" + userid + "/" + appid + "/" + version + "/www/";
        appnameInfoPath = context.getFilesDir().getPath() + "/" + userid;
        result2.put("folderpath", appnmae_version);
        ZipFile zipFile = null;
        try {
            // The IOException is caught below and becomes the generic unzip-failure error.
            if (!isWithinDirectory(context.getFilesDir(), appnmae_version)) {
                throw new IOException("invalid app folder: " + appnmae_version);
            }
            String path = result2.get("path");
            // Every ".." substring is removed from the downloaded file's path before AppHelper
            // resolves it.
            File resultfile = AppHelper.getFile(context, !StringUtils.isEmpty(path) ? path.replace("..", "") : path);
            Charset charset;
            // ZipFile(File, Charset) exists from API 24. Entry names are decoded as GBK there,
            // while older builds use the default UTF-8 decoding.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                charset = Charset.forName("gbk");
                zipFile = new ZipFile(resultfile, charset);
            } else {
                zipFile = new ZipFile(resultfile);
            }
            // Looks for the previous install first in the user's table, then in the table for "",
            // which holds records written while nobody was logged in.
            EmmAppInfo emmAppinfo = AppXDBUtils.getInstance(userid).find(appid);
            if (emmAppinfo == null) {
                emmAppinfo = AppXDBUtils.getInstance("").find(appid);
            }
            // oldPath tells upZipFile where the previously installed version's folder is.
            if (emmAppinfo != null) {
                result2.put("oldPath",
                        context.getFilesDir().getPath() + "/" + userid + "/" + appid + "/" + emmAppinfo.getInstalledVersion());
            }
            AppHelper.upZipFile(context, result2, zipFile, isUpgrade, isSummerApp);
            // The install record is replaced only after upZipFile returns. If it throws, the old
            // records stay.
            EmmAppInfo emmAppinfo2 = new EmmAppInfo();
            emmAppinfo2.setAppid(appid);
            emmAppinfo2.setDownloadurl(downloadurl);
            emmAppinfo2.setInstalledVersion(version);
            //删除当前用户未登录时的数据库记录
            AppXDBUtils.getInstance("").deleteOne(appid);
            //删除该应用以前的下载记录
            AppXDBUtils.getInstance(userid).deleteOne(appid);
            AppXDBUtils.getInstance(userid).insert(emmAppinfo2);
            // Both appid and appid + userid map to the user's root folder. Summer apps also map
            // the silent-upgrade key to the new www folder.
            YYUDALoca.setAppLoca(context, appid, appnameInfoPath);
            YYUDALoca.setAppLoca(context, appid + userid, appnameInfoPath);
            if (isSummerApp)
                YYUDALoca.setAppLoca(context, CommonUtils.silentUpgradeKey(context), upzipFilePath);
            // The downloaded archive is removed only on success; a failed unzip leaves it in
            // place.
            if (result != null) {
                result.delete();
            }
            if (resultfile != null) {
                resultfile.delete();
            }
            try {
                resultJson.put("code", "1");
                resultJson.put("isfinish", "1");
                resultJson.put("percent", 100);
                resultJson.put("message", "success");
                callBack.onResult(resultJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            callBack.onError("解压失败");
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e1) {
                    Log.d("downloadwww", e1.getMessage());
                }
            }
        }
    }

    /*
     *功能描述：判断当前是否未登录；未登录时通过回调返回错误信息，提示用户登录。
     */
    @Nullable
    public static boolean NOLoginCallbackResult(Context context, String appid, YYUDACallback yyudaCallback) throws JSONException {
        // Returns true and reports {"appid" (when given), "message"} through onError when no user
        // id is stored. Otherwise it returns false without calling the callback.
        JSONObject jsonObject = new JSONObject();
        boolean isnologin = true;
        if (StringUtils.isEmpty(EMMSDKConfig.getUserId(context))) {
            if (!StringUtils.isEmpty(appid)) {
                jsonObject.put("appid", appid);
            }
            jsonObject.put("message", "当前未登录");
            yyudaCallback.onError(jsonObject.toString());
        } else {
            isnologin = false;
        }
        return isnologin;
    }

    public static void removeWebApp(Context context, String userid,
                                    String appid, YYUDACallback callBack) {
        // Uses the same lookup order as installZIPAPP: the user's table first, then the records
        // kept for "".
        EmmAppInfo emmAppinfo = AppXDBUtils.getInstance(userid).find(appid);
        if (emmAppinfo == null) {
            emmAppinfo = AppXDBUtils.getInstance("").find(appid);
        }
        if (emmAppinfo == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("message", "文件不存在");
                callBack.onError(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(jsonObject);
            }
            return;
        }
        // The folder comes from the recorded installed version, not from the cached catalogue.
        String appnmae_version = context.getFilesDir().getPath()
                + "/" + userid + "/" + appid + "/" + emmAppinfo.getInstalledVersion();
        File appPath = new File(appnmae_version);
        // A missing folder is reported as an error, and neither the install records nor the stored
        // location are touched.
        if (!isWithinDirectory(context.getFilesDir(), appnmae_version) || !appPath.exists()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("message", "文件不存在");
                callBack.onError(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(jsonObject);
            }
            return;
        }
        // Deletes the version folder, then both install records, then the location stored under
        // appid.
        AppHelper.umDeleteDir(appnmae_version);
        AppXDBUtils.getInstance("").deleteOne(appid);
        AppXDBUtils.getInstance(userid).deleteOne(appid);
        YYUDALoca.deleteAppLoca(context, appid);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "1");
            jsonObject.put("message", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.onResult(jsonObject);
    }

    /**
     * 功能描述：将AppDataInfo类型转换为JSONObject类型
     */
    private static JSONObject appToJson(AppDataInfo info) {
        // Short form used by getAppList. Version and icon come from the web or native fields
        // depending on systemtype, and isupdate is the string "true" only when isNewVersion is
        // "1".
        JSONObject jsondata = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so null fields are
            // simply absent from the output.
            jsondata.put("appid", info.appid);
            jsondata.put("appname", info.appname);
            jsondata.put("appdetail", info.appdetail);
            jsondata.put("appgroupcode", info.appgroupcode);
            jsondata.put("installed", info.installed);

            if (AppHelper.isWebApp(info.systemtype)) {
                jsondata.put("version", info.webversion);
                jsondata.put("lastversion", info.lastversion);
                jsondata.put("appicon", info.webicon);
            } else {
                jsondata.put("version", info.version);
                jsondata.put("appicon", info.appicon);
                jsondata.put("lastversion", info.lastversion);
            }

            if ("1".equals(info.isNewVersion)) {
                jsondata.put("isupdate", "true");
            } else {
                jsondata.put("isupdate", "false");
            }
            jsondata.put("appgroup", info.appgroup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsondata;
    }

    /**
     * 功能描述：将ArrayList<AppDataInfo>类型转换为JSONArray类型
     */
    private static JSONArray appToJson(ArrayList<AppDataInfo> appDataInfoslist) {
        // Long form used by getLocalAppList. It carries both native and web fields, and appgroup
        // is exported under the key "apptype".
        JSONArray json = null;
        try {
            json = new JSONArray();
            for (int i = 0; i < appDataInfoslist.size(); i++) {
                AppDataInfo appDataInfo = appDataInfoslist.get(i);
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("appid", appDataInfo.appid);
                jsonObj.put("className", appDataInfo.className);
                jsonObj.put("downloadurl", appDataInfo.downloadurl);
                jsonObj.put("appicon", appDataInfo.appicon);
                jsonObj.put("isNewVersion", appDataInfo.isNewVersion);
                jsonObj.put("appdetail", appDataInfo.appdetail);
                jsonObj.put("appname", appDataInfo.appname);
                jsonObj.put("packageName", appDataInfo.packageName);
                jsonObj.put("systemtype", appDataInfo.systemtype);
                jsonObj.put("apptype", appDataInfo.appgroup);
                jsonObj.put("version", appDataInfo.version);
                jsonObj.put("webicon", appDataInfo.webicon);
                jsonObj.put("webintroduction", appDataInfo.webintroduction);
                jsonObj.put("weburl", appDataInfo.weburl);
                jsonObj.put("webzipurl", appDataInfo.webzipurl);
                jsonObj.put("userinfo", appDataInfo.userinfo);
                jsonObj.put("webversion", appDataInfo.webversion);
                jsonObj.put("appgroupcode", appDataInfo.appgroupcode);
                jsonObj.put("installed", appDataInfo.installed);
                jsonObj.put("lastversion", appDataInfo.lastversion);
                json.put(jsonObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static boolean updateFileIsExists(Context context, String path, String userid, String appid) {
        // The www folder directly under the app is removed even for APK downloads.
        String unzipFilePath = context.getFilesDir().getPath() + "/" + userid + "/" + appid + "/www/";
        if (isWithinDirectory(context.getFilesDir(), unzipFilePath) && fileIsExists(unzipFilePath)) {
            YYFileUtil.deleteFileDir(new File(unzipFilePath));
        }
        // path is the target download file, so a leftover from an earlier attempt is deleted
        // before downloading again.
        if (fileIsExists(path)) {
            File file = new File(path);
            file.delete();
        }
        return true;
    }

    /**
     * 功能描述：通过文件路径判断文件是否存在
     *
     * @return 如果存在返回true，如果不存在或者出现异常返回false
     */
    public static boolean fileIsExists(String strFile) {
        // Any exception counts as absent; for example, new File(null) throws a
        // NullPointerException and yields false.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * stops "/data/files2" from passing as inside "/data/files".
     */
    private static boolean isWithinDirectory(File baseDir, String path) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // Paths that cannot be resolved are treated as outside the base directory.
            return false;
        }
    }

    /**
     * Launches an explicit component by package and class name. Only a missing activity is
     * handled, by showing a toast.
     */
    public static void openApp(Context context, AppDataInfo appDataInfo) {
        try {
            Intent componentName = new Intent();
            componentName.setClassName(appDataInfo.packageName, appDataInfo.className);
            context.startActivity(componentName);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(context, "This application is not installed");
        }
    }

    /**
     * When the index is filled, only the cache is consulted: with index {A:0}, a request for B
     * returns null without touching the database. userid is used only for the database fallback
     * when the index is null or empty.
     */
    public static AppDataInfo getAppDataInfo(Context context, String userid, String appid) {
        AppDataInfo appDataInfo = null;
        int Datainfoindex = 0;
        if (appid_Index != null && appid_Index.size() > 0) {
            Integer indexValue = appid_Index.get(appid);
            Datainfoindex = indexValue != null ? indexValue : -1;
            if (localAppDataList != null && localAppDataList.size() > 0 && Datainfoindex >= 0) {
                appDataInfo = localAppDataList.get(Datainfoindex);
            }
        } else {
            appDataInfo = getAppDataInfos(context, userid, appid);
        }
        return appDataInfo;
    }

    public static String getStorageDirectory(Context context) {
        // Both branches end with FILEPATH. getExternalFilesDir may return null when shared storage
        // is unavailable, and dereferencing that null throws a NullPointerException.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getExternalFilesDir(null).getAbsolutePath() + FILEPATH : Environment.getExternalStorageDirectory().getAbsolutePath() + FILEPATH;
    }


    public static void installWebAppForAncient(final Context context,
                                               final String userid,
                                               final String appid,
                                               final YYUDACallback callBack) throws JSONException {
        final JSONObject resultJson = new JSONObject();
        // Works only from the cached list and index built by serverConversionLocal. An unknown
        // appid or an empty cache gets code "0".
        Integer indexValue = appid_Index != null ? appid_Index.get(appid) : null;
        if (indexValue == null || localAppDataList == null) {
            resultJson.put("code", "0");
            resultJson.put("message", "应用不存在");
            callBack.onResult(resultJson);
            return;
        }
        int Datainfoindex = indexValue;
        final AppDataInfo appData = localAppDataList.get(Datainfoindex);
        String downloadurl;
        // Web apps download webzipurl and others download downloadurl.
        if (AppHelper.isWebApp(appData.systemtype)) {
            downloadurl = appData.webzipurl;
        } else {
            downloadurl = appData.downloadurl;
        }

        if (StringUtils.isEmpty(downloadurl)) {
            resultJson.put("code", "0");
            resultJson.put("message", "下载地址为空");
            callBack.onResult(resultJson);
            return;
        }

        RequestParams params = new RequestParams(downloadurl);
        params.setAutoRename(true);
        // The save path is filesDir/appid with no user segment. Containment is checked before any
        // file is deleted or written.
        final String path = context.getFilesDir().getPath() + "/" + appid;
        if (!isWithinDirectory(context.getFilesDir(), path)) {
            resultJson.put("code", "0");
            resultJson.put("message", "下载文件不存在");
            callBack.onResult(resultJson);
            return;
        }
        params.setSaveFilePath(path);

        final boolean isexists = updateFileIsExists(context, path, userid, appid);
        if (isexists) {
            // Calls xUtils directly instead of going through the data accessor used by
            // installWebApp.
            x.http().get(params, new Callback.ProgressCallback<File>() {
                long time = System.currentTimeMillis();

                @Override
                public void onSuccess(File result) {
                    // The two tests are independent. Web apps are unzipped, systemtype "6" gets
                    // the APK result, and a type matching neither gets no final callback.
                    if (AppHelper.isWebApp(appData.systemtype)) {
                        //www.zip 下载
                        installZIPAPPForAncient(result, context, userid, appid, appData, resultJson, callBack);
                    }
                    if ("6".equals(appData.systemtype)) {
                        //APK下载
                        installAPKAPPForAncient(result, context, userid, appid, appData, resultJson, callBack);
                    }
                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    Log.i("downloadwww", "fail");
                    // The throwable is discarded and a fixed message is sent.
                    callBack.onError("下载失败");
                }

                @Override
                public void onCancelled(Callback.CancelledException arg0) {
                    Log.d("downloadwww", "onCancelled");
                }

                @Override
                public void onFinished() {
                    Log.d("downloadwww", "onFinished");
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    Log.d("downloadwww", "total :" + total + ", current :" + current + ",  isdownloading : " + isDownloading);
                    float process = (float) current / total * 100;
                    if ((process > 0 && System.currentTimeMillis() > time + 500) || process == 100) {
                        time = System.currentTimeMillis();
                        try {
                            resultJson.put("code", "1");
                            resultJson.put("percent", process);
                            resultJson.put("message", "progress");
                            resultJson.put("isfinish", "0");
                            Log.v("apploading", "progress: " + process);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callBack.onResult(resultJson);
                    }
                }
            });
        }
    }

    /*
     *功能描述：APK下载完成后返回结果（兼容老版本）
     * */
    private static void installAPKAPPForAncient(File result, Context context, String userid, String appid,
                                                AppDataInfo mAppData, JSONObject resultJson, YYUDACallback callBack) {
        // Only reports the file path; it neither starts an installer nor writes an install record.
        try {
            resultJson.put("code", "1");
            resultJson.put("isfinish", "1");
            resultJson.put("path", result.getAbsolutePath());
            resultJson.put("percent", 100);
            resultJson.put("message", "已经下载完毕请使用安装文件");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.onResult(resultJson);
    }

    /*
     *功能描述：下载完www.zip，解压所下载的zip压缩文件（兼容老版本）
     * */
    private static void installZIPAPPForAncient(File result, Context context, String userid, String appid,
                                                AppDataInfo mAppData, JSONObject resultJson, YYUDACallback callBack) {
        String appnmae_version;
        Log.i("downloadwww", "success");
        HashMap<String, String> result2 = new HashMap<>();
        result2.put("path", result.getAbsolutePath());
        appnmae_version = context.getFilesDir().getPath() + "/" + userid + "/" + appid + "/" + mAppData.webversion;
        // The check runs before anything is stored. Because the location is recorded before
        // unzipping, it stays set even if unzipping fails.
        if (!isWithinDirectory(context.getFilesDir(), appnmae_version)) {
            callBack.onError("解压失败");
            return;
        }
        //应用路径赋值
        YYUDALoca.setAppLoca(context, appid, appnmae_version);
        result2.put("folderpath", appnmae_version);
        ZipFile zipFile = null;
        File resultfile = null;
        try {
            String path = result2.get("path");
            resultfile = AppHelper.getFile(context, !StringUtils.isEmpty(path) ? path.replace("..", "") : path);
            // Uses the default charset on every API level, unlike installZIPAPP.
            zipFile = new ZipFile(resultfile);
            AppHelper.upZipFile(context, result2, zipFile, false, false);
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onError("解压失败");
            return;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e1) {
                    Log.d("downloadwww", e1.getMessage());
                }
            }
        }

        // 修改本地的isnewversion
        mAppData.isNewVersion = "0";
        // appData is the cached instance, so these changes also appear in localAppDataList. The
        // database update matches both appid and userinfo.
        mAppData.lastversion = mAppData.webversion;
        mAppData.installed = "true";
        mAppDaoImpl.update(mAppData, "appid = ? and userinfo = ?", new String[]{appid, userid});
        if (result != null) {
            result.delete();
        }
        if (resultfile != null) {
            resultfile.delete();
        }

        try {
            resultJson.put("code", "1");
            resultJson.put("isfinish", "1");
            resultJson.put("percent", 100);
            resultJson.put("message", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.onResult(resultJson);
    }

    public static void removeWebAppForAncient(Context context, String userid,
                                              String appid, YYUDACallback callBack) {
        // Like installWebAppForAncient, this depends on the index built by the last getAppList.
        Integer indexValue = appid_Index != null ? appid_Index.get(appid) : null;
        if (indexValue == null || localAppDataList == null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("message", "文件不存在");
                callBack.onError(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(jsonObject);
            }
            return;
        }
        int Datainfoindex = indexValue;
        AppDataInfo appData = localAppDataList.get(Datainfoindex);
        // The folder is derived from the cached webversion, the same value installZIPAPPForAncient
        // used.
        String appnmae_version = context.getFilesDir().getPath() +
                "/" + userid + "/" + appid + "/" + appData.webversion;
        File appPath = new File(appnmae_version);
        if (!isWithinDirectory(context.getFilesDir(), appnmae_version) || !appPath.exists()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("appid", appid);
                jsonObject.put("message", "文件不存在");
                callBack.onError(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                callBack.onResult(jsonObject);
            }
            return;
        }
        AppHelper.umDeleteDir(appnmae_version);
        LocalAppDaoImpl dbString = getDaoImpl(context);
        // Marks the app as not installed and clearing webversion, so the catalogue offers it
        // again.
        appData.isNewVersion = "1";
        appData.webversion = "";
        appData.installed = "false";
        // This where clause names only appid, whereas installZIPAPPForAncient also matches
        // userinfo.
        dbString.update(appData, "appid = ?", new String[]{appid});
        // The location is overwritten with an empty string rather than deleted.
        YYUDALoca.setAppLoca(context, appid, "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", "1");
            jsonObject.put("message", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.onResult(jsonObject);
    }
}
