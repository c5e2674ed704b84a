/*
 * Manages offline H5 resource packages. It derives per-resource storage folders, hands patch
 * downloads to DownloadManager, unzips archives into version folders and records each folder with
 * its recursive file count, either in AppDb or through AppletCacheUtil. Readiness checks compare
 * that record with the disk: the entry file must exist and the unzipped file count must reach the
 * recorded count. Launch URLs are built by buildFileUrl from static state that openGzipApp and
 * parseAppId set just before AppManager.openApp. buildFileUrl resets appIdParsed on every call and
 * clears entryPath only when isUnpack is false. Both unzip methods are static synchronized, so
 * they never run at the same time.
 */
package com.selrivo.youpu.app.convert;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.galderel.http.download.DownLoadData;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.applet.data.bean.ConfigInfo;
import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload;
import com.selrivo.youpu.applet.data.db.GzipResourceForDB;
import com.selrivo.youpu.applet.data.repository.AppletCacheUtil;
import com.selrivo.youpu.applet.data.util.AppletStorageUtil;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ZipUtils;
import com.galnovex.chaoke.base.esn.vo.GzipApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GzipAppPatchUtil {

    private static int pathMode; //0 表示entryPath直接作为入口路径，1 表示entryPath作为参数跟在入口文件之后

    /**
     * Set to true only by parseAppId when the entry URL carries an appId query parameter;
     * buildFileUrl reads it and then resets it to false.
     */
    public static boolean appIdParsed; //判断地址url 是否携带appId参数，若携带则直接使用地址中携带的内容而不用携带额外参数

    /**
     * Holds the launch path built by openGzipApp, possibly carrying an esnGzip query parameter. In
     * mode 0, buildFileUrl puts it under the app directory in place of the entry file; in mode 1
     * it appends it as the query of the entry file.
     */
    public static String entryPath;

    /**
     * Maps each generated key ("esnGzip" plus milliseconds) to the raw extra string passed to
     * openGzipApp; this class only ever adds entries.
     */
    public static Map<String, String> extraParams = new HashMap<>();

    public static String getGzipDirPath(String resourceId, String appId) {
        // The folder name joins the ids, e.g. resourceId "r1" and appId "42" give "gzip_r1_42"
        // under the StorageUtil storage path.
        String dirName = new StringBuilder("gzip").append("_").append(resourceId).append("_").append(appId).toString();
        File dir = StorageUtil.getStoragePath(dirName);
        return dir.getPath();
    }

    public static File getPatchZipFile(String resourceId, String appId) {
        // The name is fixed, so every download for the same resourceId and appId pair targets the
        // same file.
        String zipFileName = "patch.zip";
        return new File(getGzipDirPath(resourceId, appId), zipFileName);
    }

    private static File getUnzipTargetFile(String version, String resourceId, String appId) {
        // unzipAndRegisterPatch passes the resourceKey as version, so each key unzips into its own
        // subfolder; an empty key falls back to a folder named by the current time.
        if (!TextUtils.isEmpty(version)) {
            return new File(getGzipDirPath(resourceId, appId), version);
        } else {
            return new File(getGzipDirPath(resourceId, appId), DateUtil.getTimeFormat7(System.currentTimeMillis()));
        }
    }

    /**
     * 解压补丁包，并将最新补丁包解压路径设置到数据库中，与当前资源版本建立关联
     */
    synchronized public static void unzipAndRegisterPatch(String resourceKey, String resourceId,
                                                          String appId, File zipFile,
                                                          String entryFile, String resourceVersion,
                                                          ResultCallback<String> callback) {

        File targetFile = getUnzipTargetFile(resourceKey, resourceId, appId);
        EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "新解压文件夹:" + targetFile.toString(), true);
        // Read before the new record is saved, so it still names the folder currently registered
        // for the resource; pruning keeps that folder and failure cleanup spares it.
        String oldPath = getResourceDirectory(resourceId, appId);
        try {
            boolean isSuccess = ZipUtils.unzipFile(zipFile, targetFile);
            if (isSuccess) {
                EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "解压成功", true);
                // realPath is only logged by saveGzipAppRecord; the record itself stores the unzip
                // folder.
                String realPath = new StringBuilder(targetFile.getAbsolutePath()).append(File.separator).append(entryFile).toString();
                //删除新旧资源包以外的资源包
                registerStaticDirs(resourceId, appId, targetFile.getAbsolutePath(), oldPath);
                // The recursive file count stored here is what isPatchComplete later compares
                // against the files found on disk.
                saveGzipAppRecord(resourceId, realPath, resourceKey, targetFile.getAbsolutePath(), listAllFiles(targetFile).size(), appId, resourceVersion);
                // Result code 1 carries the new folder's absolute path; both failure paths report
                // -1 with an empty string.
                if (callback != null) callback.onResult(1, targetFile.getAbsolutePath());
            } else {
                EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "解压失败:", true);
                // Removes the partial folder unless it is the registered one, e.g. when the same
                // key is unzipped again into the folder already in use.
                deleteFileIfNotMatch(targetFile, oldPath);
                if (callback != null) callback.onResult(-1, "");
            }
        } catch (Exception e) {
            EsnLogger.e(GzipAppPatchUtil.class.getSimpleName(), "解压异常:" + e.getMessage(), true);
            deleteFileIfNotMatch(targetFile, oldPath);

            if (callback != null) callback.onResult(-1, "");
        } finally {
            // Runs on success, failure and exception, so the archive passed in is deleted whatever
            // the outcome.
            EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "删除zip包结束,删除结果:" + FileUtils.deleteFile(zipFile), true);
        }
    }

    public static void saveResourceKey(String resourceId, String resourceKey, String appId) {
        // Uses the same key format as getStoredResourceKey, e.g. "gzipkey_r1_42", so the two
        // methods write and read one preference entry.
        String resourceKeyKey = new StringBuilder("gzipkey_").append(resourceId).append("_").append(appId).toString();
        SharedPreferencesUtil.saveString(YouPuApplication.getContext(), resourceKeyKey, resourceKey);
    }

    //保存最新解压后的补丁包以及实际文件数目
    private static void saveGzipAppRecord(String resourceId, String resourcePath, String resourceKey,
                                          String destFile, int realFileNum, String appId, String resourceVersion) {
        EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "保存最新资源补丁包的解压目录路径:" + resourcePath, true);
        // The record's id is the resourceKey and its resourceid is the resourceId; it is written
        // to the AppDb instance for appId.
        com.galnovex.chaoke.base.esn.vo.GzipApp gzipApp = new GzipApp();
        gzipApp.setResourceid(resourceId);
        gzipApp.setId(resourceKey);
        gzipApp.setDir(destFile);
        gzipApp.setFileNum(realFileNum);
        gzipApp.setVersion(resourceVersion);
        AppDb appDb = AppDb.getInstance(appId);
        appDb.createOrUpdate(gzipApp);
    }

    //删除资源目录下不在保留集合中的资源包
    private static void deleteStaleResources(String resourceId, String appId, List<String> leaveDir) {
        File resourceDir = new File(getGzipDirPath(resourceId, appId));
        if (!resourceDir.exists()) {
            EsnLogger.w(GzipAppPatchUtil.class.getSimpleName(), "respatch文件夹不存在");
            return;
        }
        File[] children = resourceDir.listFiles();
        if (children == null) {
            EsnLogger.w(GzipAppPatchUtil.class.getSimpleName(), "该目录下没有任何一个文件");
            return;
        }
        List<File> allResource = Arrays.asList(children);
        for (File file : allResource) {
            String path = file.getAbsolutePath();
            // Only subdirectories are candidates; plain files such as patch.zip are left alone.
            if (!file.isDirectory())
                continue;
            boolean needDelete = true;
            for (String leavePath : leaveDir) {
                // Matching is by substring of the absolute path, so keeping ".../1.0" also keeps a
                // sibling ".../1.0.1".
                if (path.contains(leavePath)) {
                    needDelete = false;
                    break;
                }
            }
            if (!needDelete)
                continue;
            boolean deleteResult = FileUtils.deleteDir(file);
            EsnLogger.w(GzipAppPatchUtil.class.getSimpleName(),
                    String.format("删除了资源包 %s,结果 %s", file, deleteResult), true);
        }
    }

    //删除处理后的补丁包
    private static void deleteFileIfNotMatch(File targetFile, String realPath) {
        // With no registered folder, realPath is "", which never equals an absolute path, so the
        // target is always deleted in that case.
        if (!TextUtils.equals(targetFile.getAbsolutePath(), realPath))
            FileUtils.deleteFile(targetFile);
    }

    //删除无用的资源
    private static void registerStaticDirs(String resourceId, String appId,
                                           String patchDir, String originDir) {
        List<String> leaveList = new ArrayList<>();
        // Empty paths are skipped; with an empty keep list, deleteStaleResources would remove
        // every subdirectory.
        if (!TextUtils.isEmpty(patchDir)) {
            leaveList.add(patchDir);
        }
        if (!TextUtils.isEmpty(originDir)) {
            leaveList.add(originDir);
            EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "当前H5工作台加载的静态资源包" + originDir, true);
        }
        GzipAppPatchUtil.deleteStaleResources(resourceId, appId, leaveList);
    }

    /**
     * 该套资源是否至少已经完成全量包下载，解压
     */
    public static boolean isResourceReady(String resourceKey, String entryFile, String appId, String resourceId) {
        if (TextUtils.isEmpty(resourceKey)) {
            return false;
        }
        // The AppDb instance is chosen by resourceId here, and the record is looked up by
        // resourceKey.
        AppDb appDb = AppDb.getInstance(resourceId);
        GzipApp gzipApp = appDb.getGzipAppByResourceId(resourceKey);
        if (gzipApp == null || TextUtils.isEmpty(gzipApp.getDir())) {
            return false;
        }
        // Passing isUnpack true keeps entryPath but still resets appIdParsed. When entryPath is
        // set in mode 0, the file checked is entryPath rather than entryFile.
        String realPathUriStr = buildFileUrl(appId, gzipApp.getDir(), entryFile, true);
        if (TextUtils.isEmpty(realPathUriStr)) {
            return false;
        }
        try {
            // Only the path part of the file URI is checked, so query parameters such as appId do
            // not affect the lookup.
            boolean exist = FileUtil.checkFileExist(Uri.parse(realPathUriStr).getPath());
            if (!exist) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 该套资源是否完成了所有补丁包下载，解压
     */
    public static boolean isAppReady(String resourceKey, String entryFile, String appId, String resourceId) {
        if (!isResourceReady(resourceKey, entryFile, appId, resourceId)) {
            return false;
        }

        //校验解压目录下的文件数是否达到数据库中记录的文件数
        if (!isPatchComplete(resourceKey, resourceId)) {
            return false;
        }

        return true;
    }

    /**
     * 该套资源是否完成所有补丁包的解压
     */
    private static boolean isPatchComplete(String resourceKey, String resourceId) {
        int fileNum = getResourceFileNum(resourceKey, resourceId);
        String resourcePath = getResourceDirectory(resourceKey, resourceId);
        List<File> fileList = listAllFiles(new File(resourcePath));
        // Uses >=, so extra files still pass; when no record exists the recorded count is 0 and
        // this check always passes.
        return fileList.size() >= fileNum;
    }

    /**
     * 获取版本对应的解压后的文件目录路径
     */
    public static String getResourceDir(String resourceId, String appId) {
        AppDb appDb = AppDb.getInstance(appId);
        GzipApp gzipApp = appDb.getGzipAppByResourceId(resourceId);
        // Returns "" rather than null when no record exists; getResourceDirectory below performs
        // the same lookup.
        return gzipApp == null ? "" : gzipApp.getDir();
    }

    public static String getResourceId(String resourceId, String appId) {
        AppDb appDb = AppDb.getInstance(appId);
        GzipApp gzipApp = appDb.getGzipAppByResourceId(resourceId);
        return gzipApp == null ? "" : gzipApp.getId();
    }

    /**
     * 获取版本对应的解压后的文件目录路径
     */
    public static String getResourceDirectory(String resourceId, String appId) {
        AppDb appDb = AppDb.getInstance(appId);
        GzipApp gzipApp = appDb.getGzipAppByResourceId(resourceId);
        return gzipApp == null ? "" : gzipApp.getDir();
    }

    /**
     * 获取补丁包解压后资源文件的数目
     */
    public static int getResourceFileNum(String resourceId, String appId) {
        AppDb appDb = AppDb.getInstance(appId);
        GzipApp gzipApp = appDb.getGzipAppByResourceId(resourceId);
        return gzipApp == null ? 0 : gzipApp.getFileNum();
    }

    /**
     * 获取已存储的资源对应的解压目录地址
     */
    public static String getResourceUrl(String resourceId, String appId) {
        String dir = getResourceDir(getStoredResourceKey(resourceId, appId), appId);
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return "file://" + dir + File.separator;
    }

    /**
     * 开始下载补丁包
     */
    public static void startPatchDownload(String url, String resourceId, String appId,
                                          String key, com.galderel.http.download.listener.ProgressListener httpCallback,
                                          com.galderel.http.download.listener.DownloadCallback downloadCallback) {
        File zipFile = getPatchZipFile(resourceId, appId);
        int type = 3;

        DownLoadData downLoadData = new DownLoadData(zipFile.getName(), 0, 0, url,
                DateUtil.getTimeStamp(new Date(System.currentTimeMillis())), 0, 1, type, key);
        downLoadData.setIsPause(false);

        // The key identifies this download to DownloadManager, which receives the destination
        // File, the URL, both listeners and the request data. The request is marked unpaused
        // before it is handed over.
        com.galderel.http.download.DownloadManager.getInstance(ESNBaseApplication.getContext())
                .startDownload(3, zipFile, key, downLoadData.getUrl(),
                        null, downloadCallback, httpCallback, downLoadData);
    }

    public static void startDownloadForResource(GzipResourceForDownload gzipResource,
                                                com.galderel.http.download.listener.ProgressListener httpCallback,
                                                com.galderel.http.download.listener.DownloadCallback downloadCallback) {
        // The destination comes from AppletStorageUtil, and the resource's zipId serves as the
        // download key.
        File zipFile = AppletStorageUtil.getZipFile(gzipResource);

        DownLoadData downLoadData = new DownLoadData(zipFile.getName(), 0, 0, gzipResource.getDownloadUrl(),
                DateUtil.getTimeStamp(new Date(System.currentTimeMillis())), 0, 1, 3, gzipResource.getZipId());
        downLoadData.setIsPause(false);

        com.galderel.http.download.DownloadManager.getInstance(ESNBaseApplication.getContext())
                .startDownload(3, zipFile, gzipResource.getZipId(), downLoadData.getUrl(),
                        null, downloadCallback, httpCallback, downLoadData);
    }


    /**
     * Recurses into subdirectories and returns regular files only, e.g. a folder holding
     * index.html and js/app.js gives 2. A plain file, a missing path or an unlistable folder gives
     * an empty list.
     */
    public static List<File> listAllFiles(File resourceFile) {
        List<File> allResult = new ArrayList<>();
        if (resourceFile.isFile() || !resourceFile.exists()) {
            return allResult;
        }

        File[] children = resourceFile.listFiles();
        if (children == null || children.length <= 0) {
            return allResult;
        }

        for (File file : children) {
            if (file.isDirectory()) {
                allResult.addAll(listAllFiles(file));
            } else {
                allResult.add(file);
            }
        }
        return allResult;
    }

    public static String buildFileUrl(String appId, String appDir, String entryFilePath, boolean isUnpack) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(GzipAppPatchUtil.entryPath)) {
            if (pathMode == 0) {
                sb.append("file://").append(appDir).append(File.separator).append(GzipAppPatchUtil.entryPath);
            } else {
                // If the entry file already has a query, entryPath joins it with "&" instead of
                // starting one with "?".
                if (entryFilePath.contains("?")) {
                    sb.append("file://").append(appDir).append(File.separator).append(entryFilePath).
                            append("&").append(GzipAppPatchUtil.entryPath);
                }else {
                    sb.append("file://").append(appDir).append(File.separator).append(entryFilePath).
                            append("?").append(GzipAppPatchUtil.entryPath);
                }
            }
        } else {
            sb.append("file://").append(appDir).append(File.separator).append(entryFilePath);
        }
        // When the entry URL already carried appId, the parameter is not added a second time.
        if (!GzipAppPatchUtil.appIdParsed) {
            sb = appendQueryParam(sb.toString(), new StringBuilder(), "appId", appId);
        }
        // Reset on every call, so the flag set by parseAppId applies to one build only.
        appIdParsed = false;
        // Readiness checks pass true and leave entryPath in place; a launch build passes false and
        // consumes it.
        if(!isUnpack){
            GzipAppPatchUtil.entryPath = "";
        }
        return sb.toString();
    }

    /**
     * 获取已存储的相应依赖版本下的 资源id
     */
    public static String getStoredResourceKey(String resourceId, String appId) {
        String resourceKeyKey = new StringBuilder("gzipkey_").append(resourceId).append("_").append(appId).toString();
        // Returns "" when nothing was saved for the pair.
        return SharedPreferencesUtil.getString(YouPuApplication.getContext(), resourceKeyKey, "");
    }

    /**
     * 获取 应用 对应的最新资源
     */
    public static GzipApp getGzipAppForResource(String resourceId, String appId) {
        String resourceKey = getStoredResourceKey(resourceId, appId);
        // Returns null without opening the database when no key is stored.
        if (TextUtils.isEmpty(resourceKey)) {
            return null;
        }
        AppDb appDb = AppDb.getInstance(appId);
        return appDb.getGzipAppByResourceId(resourceKey);
    }

    /**
     * 打开压缩包小程序
     *
     * @param isZipLocalApp 是否是zip格式的本地小程序
     */
    public static void openGzipApp(String resourceId, String appId, String originPath, String path, String extra, boolean isZipLocalApp, StringTaskListener callback) {
        String entryPath = path;
        if (isZipLocalApp) {
            entryPath = "eclocal://" + path;
        }
        // A millisecond timestamp gives each call its own key in extraParams, unless two calls
        // fall in the same millisecond.
        String extraKey = "esnGzip" + System.currentTimeMillis();
        appId = parseAppId(appId, entryPath, extra);
        // A missing appId ends the call silently, without invoking the callback.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(entryPath) && entryPath.toLowerCase().startsWith("eclocal://")) {
            GzipAppPatchUtil.entryPath = entryPath.substring(10);
            pathMode = 0;
            if (extra != null) {
                // For example, "a.html?x=1" becomes "a.html?esnGzip=<key>&x=1", and the extra
                // string is kept under that key.
                sb = appendQueryParam(GzipAppPatchUtil.entryPath, sb, "esnGzip", extraKey);
                extraParams.put(extraKey, extra);
            } else {
                sb.append(GzipAppPatchUtil.entryPath);
            }
        } else {
            // In mode 1 with no extra, sb stays empty, so entryPath ends up as "" and buildFileUrl
            // uses the plain entry file.
            pathMode = 1;
            if (extra != null) {
                sb = appendQueryParam(entryPath, sb, "esnGzip", extraKey);
                extraParams.put(extraKey, extra);
            }
        }
        // The statics are in place before openApp is called; buildFileUrl reads them when it
        // builds the launch URL.
        GzipAppPatchUtil.entryPath = sb.toString();
        AppManager.getInstance().openApp(resourceId, appId, originPath, new WeakReference<Activity>(ActivityLifecycleUtils.getTopActivity()),
                callback, "app|im", false,
                false, "");
    }


    private static String parseAppId(String appId, String entryUrl, String extra) {
        //appId 为空或为"0"时，从入口地址中解析appId
        if (TextUtils.isEmpty(appId) || appId.equals("0")) {
            if (!TextUtils.isEmpty(entryUrl)) {
                Uri uri = Uri.parse(entryUrl);
                try {
                    Set<String> parameterNames = uri.getQueryParameterNames();
                    for (String parameterName : parameterNames) {
                        String value = uri.getQueryParameter(parameterName);
                        // A matching appId parameter sets appIdParsed, so buildFileUrl will not
                        // append appId again.
                        if (parameterName.equals("appId")) {
                            appIdParsed = true;
                            appId = value;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // 地址无法解析参数时忽略
                }
            }
        }
        // The extra JSON is read only if neither the argument nor the URL gave a usable appId.
        // optString yields "" when the key is absent, and malformed JSON leaves appId unchanged.
        if (!TextUtils.isEmpty(extra) && (TextUtils.isEmpty(appId) || appId.equals("0"))) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                appId = jsonObject.optString("appId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return appId;
    }

    private static StringBuilder appendQueryParam(String url, StringBuilder sb, String key, String value) {
        // The new pair is inserted straight after the first "?", ahead of any existing parameters.
        // Without a "?", one is appended, e.g. "a.html" becomes "a.html?appId=42".
        if (url.contains("?")) {
            int index = url.indexOf("?") + 1;
            sb.append(url.substring(0, index)).append(key).append("=").append(value).
                    append("&").append(url.substring(index));
        } else {
            sb.append(url);
            sb.append("?");
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return sb;
    }

    public static synchronized boolean unzipDownloadedPatch(String appId, GzipResourceForDownload resource, File zipFile) {
        // The target folder comes from AppletStorageUtil for this appId and resource.
        File targetFile = AppletStorageUtil.getUnzipFile(appId, resource);
        EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), String.format("解压文件,zip文件:%s，解压目录：%s"
                , zipFile.toString(), targetFile.toString()), true);
        try {
            boolean isSuccess = ZipUtils.unzipFile(zipFile, targetFile);
            if (isSuccess) {
                EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "解压成功", true);
                // The unzip path is set on the resource before it is saved, so the stored record
                // points at this folder.
                resource.setZipPath(targetFile.getAbsolutePath());
                AppletCacheUtil.saveGzipResourceToDb(resource);
                return true;
            } else {
                EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "解压失败:", true);
                // Failed or throwing unzips remove the target folder; an exception falls through
                // to the final return false.
                FileUtils.deleteDir(targetFile);
                return false;
            }
        } catch (Exception e) {
            EsnLogger.e(GzipAppPatchUtil.class.getSimpleName(), "解压异常:" + e.getMessage(), true);
            FileUtils.deleteDir(targetFile);
        } finally {
            // Deletes the zip's whole parent directory, not just the archive.
            EsnLogger.d(GzipAppPatchUtil.class.getSimpleName(), "删除zip包结束,删除结果:"
                    + FileUtils.deleteDir(zipFile.getParentFile()), true);
        }
        return false;
    }

    /**
     * 判断用某个Uri 格式打开小程序时是否有必要重新下载小程序
     */
    public static boolean isAppAvailable(String appId, AppDate appDate){
        // Both checks must pass: the entry page exists on disk, then no files are missing.
        if(!isLocalAppReady(appId,appDate)){
            return false;
        }
        if(hasMissingFiles(appId)){
            return false;
        }
        return true;
    }

    public static boolean isLocalAppReady(String appId, AppDate appDate){
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        // A null or empty resource list from AppletCacheUtil counts as not ready.
        List<GzipResourceForDB> list = AppletCacheUtil.getGzipResourceList(appId);

        if (list == null || list.size() == 0){
            return false;
        }

        // The home page comes from the parsed config; a null config also counts as not ready.
        ConfigInfo configInfo = AppletCacheUtil.queryAndParseConfigFile(appId);

        if (configInfo == null){
            return false;
        }

        String rootDir = AppletStorageUtil.getRootDirAbsPath(appDate.getPackagetype());
        // The URL uses appDate's id and the root folder for its package type; isUnpack true keeps
        // entryPath intact.
        String realPathUriStr = buildFileUrl(appDate.getId(), rootDir, configInfo.getRealHomePage(), true);

        if (TextUtils.isEmpty(realPathUriStr)) {
            return false;
        }
        try {
            boolean exist = FileUtil.checkFileExist(Uri.parse(realPathUriStr).getPath());
            if (!exist) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //判断本地解压的文件数是否少于各资源包记录的文件总数
    private static boolean hasMissingFiles(String appId){
        // A null or empty list counts as missing, so isAppAvailable returns false.
        List<GzipResourceForDB> list = AppletCacheUtil.getGzipResourceList(appId);

        if (list == null || list.size() == 0){
            return true;
        }

        int targetNum = 0;
        int localNum = 0;

        for (GzipResourceForDB resource : list) {
            if (resource == null){
                continue;
            }
            // A null recorded count adds 0, and counts are summed over all resources. For example,
            // recorded 10 and 5 against 9 and 5 on disk gives 14 < 15, so files are missing.
            targetNum += (resource.getFileNum() != null ? resource.getFileNum() : 0);
            localNum += listAllFiles(new File(resource.getZipPath())).size();
        }

        return localNum < targetNum;
    }

}
