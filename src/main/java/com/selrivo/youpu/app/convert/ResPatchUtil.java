/*
 * Installs downloaded resource patch zips for named H5 resource bundles and picks the local folder
 * that should be served. Each bundle name has two stored paths in SharedPreferences: the folder
 * most recently unpacked and verified by applyPatch, and the path last chosen for serving by
 * checkCurrentVersion. applyPatch checks the zip, its MD5 and its version, then builds a new
 * folder named after the version. For incremental patches it first copies the current folder into
 * the new one, then unzips, checks completeness, records the new folder and removes other folders
 * under the root. applyPatch is synchronized on the class, but the lookups it shares with
 * checkCurrentVersion and getVersion are not.
 */
package com.selrivo.youpu.app.convert;

import android.text.TextUtils;

import com.selrivo.youpu.app.AppHttpManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.MD5Util2;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.ZipUtils;
import com.galnovex.chaoke.base.esn.vo.ResPatch;
import com.galnovex.chaoke.base.esn.vo.ResPatchFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 资源补丁包工具类
 */
public class ResPatchUtil {

    /**
     * 版本更新文件夹
     *
     * @return res patch文件夹路径
     */
    public static String getRootDir(String resPatchName) {
        // The same root holds patch.zip, every unpacked version folder and the directories that
        // deleteUnmatchedDirs prunes.
        return StorageUtil.getStoragePath(resPatchName).getPath();
    }

    /**
     * 判断资源包是否完整
     */
    private static boolean isFolderComplete(final ResPatchFolder resPatchFolder) {
        // Shared completeness gate for a freshly unpacked folder in applyPatch and for the current
        // folder in isPatchComplete.
        final boolean isComplete = ResPatchFolder.isComplete(resPatchFolder);
        EsnLogger.d("ResPatchUtil", String.format("isComplete result=%s, resPatchFolder=%s", isComplete, resPatchFolder), true);
        return isComplete;
    }

    /**
     * 应用补丁包
     *
     * @param resPatch 补丁包对象
     * @param zipFile  zip文件
     */
    public synchronized static void applyPatch(final ResPatch resPatch, final File zipFile, final String resPatchName) {
        //0、校验Zip是否可用
        if (!checkZipFile(resPatch, zipFile, resPatchName)) return;

        //1、校验md5
        if (!verifyMd5(resPatch, zipFile, resPatchName)) return;

        //2、如果已经是最新版本，不再继续执行
        if (isAlreadyLatest(resPatch, zipFile, resPatchName)) return;

        //3、准备好新版本目录
        final File newUnzipDir = getUnzipDir(resPatch.getLatestVersion(), resPatchName);
        EsnLogger.d("ResPatchUtil", "新解压文件夹:" + newUnzipDir.toString(), true);
        // A folder left by an earlier failed attempt for the same version is cleared so the unzip
        // starts empty; if that folder is the one being served it is kept and unzipped into
        // instead.
        if (newUnzipDir.exists()) {
            deleteIfNotCurrent(newUnzipDir, resPatchName);
        }

        //4、获取增量更新需要的补丁包信息
        EsnLogger.d("ResPatchUtil", "当前处理补丁包的线程名称:" + Thread.currentThread().getName() + " 补丁包:" + resPatch.toString(), true);

        // Null when no unpacked path is stored or the stored folder no longer exists; the copy
        // step is then skipped and the new folder holds only the zip contents.
        final File latestPatchDir = getLatestPatchDir(resPatchName);
        EsnLogger.d("ResPatchUtil", "当前解压文件夹:" + (latestPatchDir != null ? latestPatchDir.toString() : "srcDir为空"), true);

        final boolean isCompleteUpdate = resPatch.isFullUpdate();
        // A full update copies nothing from the current folder; this branch only logs.
        if (latestPatchDir != null && isCompleteUpdate) {
            EsnLogger.d("ResPatchUtil", "全量更新,补丁包:" + resPatch.toString(), true);
        }

        if (latestPatchDir != null && !isCompleteUpdate) {
            boolean copyResult;
            try {
                // Seeds the new folder with the current version's files, excluding the six
                // metadata files from getPatchInfoFiles so the old version's lists and info do not
                // carry into the new folder.
                copyResult = FileUtils.copyOrMoveDir(latestPatchDir, newUnzipDir, getPatchInfoFiles(resPatchName), false);

                EsnLogger.d("ResPatchUtil", "增量更新,复制文件夹结果:" + copyResult, true);
            } catch (Exception e) {
                EsnLogger.d("ResPatchUtil", "增量更新,复制文件夹出现异常:" + e.getMessage(), true);
                // The unzip try/finally below is never reached on this path, so the zip is deleted
                // here explicitly, and the half-built folder is removed unless it is the served
                // one.
                AppHttpManager.getInstance().reportResUpdateFailed("文件夹复制", "复制失败异常", e.getMessage(), resPatchName);
                FileUtils.deleteFile(zipFile);
                deleteIfNotCurrent(newUnzipDir, resPatchName);
                return;
            }

            // A false copy result gets the same cleanup as an exception.
            if (!copyResult) {
                AppHttpManager.getInstance().reportResUpdateFailed("文件夹复制", "复制失败", "", resPatchName);
                EsnLogger.d("ResPatchUtil", "增量更新,复制文件失败", true);
                FileUtils.deleteFile(zipFile);
                deleteIfNotCurrent(newUnzipDir, resPatchName);
                return;
            }
        }

        //5.解压
        try {
            // For an incremental update the target already holds the copied files, so the zip
            // contents land on top of the previous version.
            if (ZipUtils.unzipFile(zipFile, newUnzipDir)) {
                EsnLogger.d("ResPatchUtil", "解压成功", true);
                final ResPatchFolder resPatchFolder = new ResPatchFolder(newUnzipDir);
                // delFileIfNeed runs only for incremental updates; a full update's folder contains
                // nothing but the zip contents.
                if (!isCompleteUpdate) {
                    resPatchFolder.delFileIfNeed(resPatch.getLatestVersion());
                }

                EsnLogger.d("ResPatchUtil", String.format("更改指向前 当前补丁包地址是%s,上个补丁包地址是%s", getNewUnzipPath(resPatchName), getLatestUnzipPath(resPatchName)), true);
                //6.校验解压后的包是否完整
                if (!isFolderComplete(resPatchFolder)) {
                    // Nothing is written to preferences on this path, so the previously unpacked
                    // folder stays the current version.
                    AppHttpManager.getInstance().reportResUpdateFailed("复制解压后", "包不完整", resPatch.getPatchUrl(), resPatchName);
                    deleteIfNotCurrent(newUnzipDir, resPatchName);
                } else {
                    //7.包完整的时候更改指向，更改最新版指向信息
                    saveNewUnzipPath(newUnzipDir.getAbsolutePath(), resPatchName);
                    // The new path was saved just before this, so keepOnlyPatchPaths below keeps
                    // it; the served path is not switched here, that happens in
                    // checkCurrentVersion.
                    saveVersionUpdated(true);
                    EsnLogger.d("ResPatchUtil", String.format("更改指向后 当前补丁包地址是%s,上个补丁包地址是%s", getNewUnzipPath(resPatchName), getLatestUnzipPath(resPatchName)), true);

                    // Keeps the new folder and the currently served folder; for example with
                    // folders 1.1 (served), 1.2 (new) and 1.0 present, only 1.0 is removed.
                    keepOnlyPatchPaths(newUnzipDir.getAbsolutePath(), resPatchName);
                }
            } else {
                EsnLogger.d("ResPatchUtil", "解压失败:" + resPatch, true);
                AppHttpManager.getInstance().reportResUpdateFailed("解压失败", "", resPatch.getPatchUrl(), resPatchName);
                deleteIfNotCurrent(newUnzipDir, resPatchName);
            }
        } catch (Exception e) {
            EsnLogger.e("ResPatchUtil", "解压异常:" + e.getMessage(), true);
            e.printStackTrace();
            AppHttpManager.getInstance().reportResUpdateFailed("解压异常", e.getMessage(), resPatch.getPatchUrl(), resPatchName);
            deleteIfNotCurrent(newUnzipDir, resPatchName);
        } finally {
            // Runs after success, unzip failure, incomplete package and exception alike, so a
            // verified zip never stays on disk past this call.
            final boolean deleteResult = FileUtils.deleteFile(zipFile); //删除增量包
            EsnLogger.d("ResPatchUtil", "删除zip包结束,删除结果:" + deleteResult, true);
        }
    }

    /**
     * 获取补丁包信息文件列表，增量复制时排除这些文件
     */
    private static List<File> getPatchInfoFiles(String resPatchName) {
        // Resolves the same stored folder as applyPatch's latestPatchDir, since both read the
        // unpacked-path preference.
        final File patchDir = getLatestPatchDir(resPatchName);

        // Stays null when there is no current folder; applyPatch only calls this after confirming
        // one exists.
        List<File> result = null;
        if (patchDir != null) {
            result = new ArrayList<>();
            final String patchDirPath = patchDir.getPath();
            if (!TextUtils.isEmpty(patchDirPath)) {
                result.add(new File(patchDirPath, "add.list"));
                result.add(new File(patchDirPath, "delete.list"));
                result.add(new File(patchDirPath, "change.list"));
                result.add(new File(patchDirPath, "file.list"));
                result.add(new File(patchDirPath, "version.info"));
                result.add(new File(patchDirPath, "patch.info"));
            }
        }

        return result;
    }

    /**
     * A null or missing zip is reported without deleting anything; a non-file at that path, such
     * as a directory, is reported and removed with deleteDir.
     */
    private static boolean checkZipFile(ResPatch resPatch, File zipFile, String resPatchName) {
        if (zipFile == null) {
            EsnLogger.d("ResPatchUtil", "outFile is null ", true);
            AppHttpManager.getInstance().reportResUpdateFailed("检查zip", "outFile is null", resPatch.getPatchUrl(), resPatchName);
            return false;
        }
        EsnLogger.d("ResPatchUtil", "下载的zip包：" + zipFile.toString());
        if (!zipFile.exists()) {
            EsnLogger.d("ResPatchUtil", "ZIP包下载成功但是 outFile " + zipFile.getAbsolutePath() + "is not exist", true);
            AppHttpManager.getInstance().reportResUpdateFailed("检查zip", "outFile is " + zipFile.getAbsolutePath() + " is not exist", resPatch.getPatchUrl(), resPatchName);
            return false;
        }
        if (!zipFile.isFile()) {
            EsnLogger.d("ResPatchUtil", "outFile is " + zipFile.getAbsolutePath() + "is not file", true);
            AppHttpManager.getInstance().reportResUpdateFailed("检查zip", "outFile is " + zipFile.getAbsolutePath() + " is not file", resPatch.getPatchUrl(), resPatchName);
            FileUtils.deleteDir(zipFile);
            return false;
        }

        return true;
    }

    /**
     * 校验文件的MD5（验证完整性）
     */
    private static boolean verifyMd5(ResPatch resPatch, File zipFile, String resPatchName) {
        // Exact string equality with the server's MD5; on mismatch the zip is deleted and
        // applyPatch stops.
        String mD5 = MD5Util2.getFileMD5(zipFile);
        EsnLogger.d("ResPatchUtil", "端上MD5是 " + mD5 + " and 服务器MD5是 " + resPatch.getPatchMd5());
        if (!(resPatch.getPatchMd5().equals(mD5))) {
            AppHttpManager.getInstance().reportResUpdateFailed("校验MD5", "端上MD5是 " + mD5 + " and 服务器MD5是 " + resPatch.getPatchMd5(), resPatch.getPatchUrl(), resPatchName);
            FileUtils.deleteFile(zipFile);
            return false;
        }
        return true;
    }

    private static boolean isAlreadyLatest(ResPatch resPatch, File zipFile, String resPatchName) {
        // getVersion yields "-1" for an incomplete or absent install, so such an install never
        // matches and the patch is applied; a complete folder at version 1.2 and a patch whose
        // latest version is 1.2 ends here with the zip deleted.
        if (getVersion(resPatchName).equals(resPatch.getLatestVersion())) {
            EsnLogger.d("ResPatchUtil", "当前版本和服务器返回版本一致 :" + resPatch.getLatestVersion());
            FileUtils.deleteFile(zipFile);
            return true;
        }
        return false;
    }

    /**
     * 获取当前SD卡命名为patch.zip的ZIP包
     */
    public static File getPatchZipFile(String resPatchName) {
        // Fixed file name under the bundle's root.
        return new File(getRootDir(resPatchName), "patch.zip");
    }

    /**
     * 如果新传入路径不是最新指向的更新包目录，就删除该目录
     */
    private static void deleteIfNotCurrent(File newDir, String resPatchName) {
        // Compared with the served path, not the unpacked path, so the folder being served is
        // never deleted here; an empty served path matches nothing and the folder is deleted.
        if (!TextUtils.equals(newDir.getAbsolutePath(), getLatestUnzipPath(resPatchName))) {
            FileUtils.deleteFile(newDir);
        }
    }

    private static void keepOnlyPatchPaths(String newUnzipPath, String resPatchName) {
        // Holds at most two paths: the newly unpacked folder and the served path.
        List<String> actualPaths = new ArrayList<>();
        if (!TextUtils.isEmpty(newUnzipPath)) {
            actualPaths.add(newUnzipPath);
        }

        final String latest = getLatestUnzipPath(resPatchName);
        if (!TextUtils.isEmpty(latest)) {
            actualPaths.add(latest);
            EsnLogger.d("ResPatchUtil", "当前H5工作台加载的静态资源包" + latest, true);
        }

        deleteUnmatchedDirs(actualPaths, resPatchName);
    }

    /**
     * 获取补丁包
     */
    public static ResPatchFolder getPatchFolder(String resPatchName) {
        // Null when getLatestPatchDir finds no existing folder; callers treat that as no usable
        // patch.
        final File patchDir = getLatestPatchDir(resPatchName);
        EsnLogger.d("ResPatchUtil", "获取补丁包文件夹对象 getPatchFolder patchDir=" + (patchDir != null ? patchDir.toString() : "patchDir null"), true);
        return patchDir != null ? new ResPatchFolder(patchDir) : null;
    }

    /**
     * 获取最新可用的补丁包目录
     */
    private static File getLatestPatchDir(String resPatchName) {
        // Reads the unpacked-path preference, not the served path, so a newly applied version is
        // seen here before checkCurrentVersion switches serving to it.
        final String newUnzipPath = getNewUnzipPath(resPatchName);
        EsnLogger.d("ResPatchUtil", "客户端最新补丁包路径" + newUnzipPath, true);

        File latest = null;
        if (!TextUtils.isEmpty(newUnzipPath)) {
            final File dir = new File(newUnzipPath);
            if (dir.exists()) {
                latest = dir;
                EsnLogger.w("ResPatchUtil", "客户端最新补丁包存在" + newUnzipPath, true);
            } else {
                EsnLogger.w("ResPatchUtil", "客户端最新补丁包不存在" + newUnzipPath, true);
            }
        }

        return latest;
    }

    /**
     * 指定补丁包新的解压目录
     */
    private static File getUnzipDir(String version, String resPatchName) {
        // The folder is named by version; an empty version falls back to a timestamp-based name
        // from DateUtil.
        return new File(getRootDir(resPatchName), TextUtils.isEmpty(version) ? DateUtil.getTimeFormat7(System.currentTimeMillis()) : version);
    }

    private static void saveNewUnzipPath(String path, String resPatchName) {
        EsnLogger.d("ResPatchUtil", "保存最新资源补丁包的解压目录路径:" + path, true);
        // The name "respatch" uses the bare key; any other name is prefixed, so a bundle named crm
        // uses crm_new_res_patch_unzip_path.
        if (resPatchName.equals("respatch")) {
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                    "new_res_patch_unzip_path", path);
        } else {
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                    resPatchName + "_new_res_patch_unzip_path", path);
        }
    }

    public static void saveLatestUnzipPath(String path, String resPatchName) {
        EsnLogger.d("ResPatchUtil", "保存webview资源补丁包的解压目录路径:" + path, true);

        // Same key scheme as saveNewUnzipPath; this path can be a bundled default location rather
        // than a folder under the root.
        if (resPatchName.equals("respatch")) {
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                    "new_latest_res_patch_unzip_path", path);
        } else {
            SharedPreferencesUtil.saveString(ESNBaseApplication.getContext(),
                    resPatchName + "_new_latest_res_patch_unzip_path", path);
        }
    }

    /**
     * Returns an empty string when nothing has been saved for this name.
     */
    private static String getNewUnzipPath(String resPatchName) {
        if (resPatchName.equals("respatch")) {
            return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                    "new_res_patch_unzip_path", "");
        } else {
            return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                    resPatchName + "_new_res_patch_unzip_path", "");
        }
    }

    /**
     * Empty when checkCurrentVersion has never run for this name.
     */
    private static String getLatestUnzipPath(String resPatchName) {
        if (resPatchName.equals("respatch")) {
            return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                    "new_latest_res_patch_unzip_path", "");
        } else {
            return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(),
                    resPatchName + "_new_latest_res_patch_unzip_path", "");
        }
    }


    /**
     * 获取版本号
     */
    public static String getVersion(String resPatchName) {
        // 如果当前版本的补丁是不完整的直接返回 -1
        if (!isPatchComplete(resPatchName)) {
            // "-1" is the sentinel for no usable version.
            return "-1";
        }

        final ResPatchFolder patchFolder = getPatchFolder(resPatchName);
        EsnLogger.d("ResPatchUtil", "获取版本号 getVersion patchFolder =" + (patchFolder != null ? patchFolder.toString() : "patchFolder null"));
        // Also "-1" when the folder object is null or reports an empty version.
        return patchFolder != null && !TextUtils.isEmpty(patchFolder.getVersion()) ? patchFolder.getVersion() : "-1";
    }

    private static String getIndexPath(String resPatchName) {
        final ResPatchFolder patchFolder = getPatchFolder(resPatchName);
        String indexPath;
        if (resPatchName.equals("respatch")) {
            // Fallbacks when no folder or index path exists: respatch uses CITIE_H5_LOCAL_PATH,
            // another name such as crm uses EXT_CITIE_H5_LOCAL_PATH + "crm/index.html".
            indexPath = patchFolder != null && !TextUtils.isEmpty(patchFolder.getIndexPath()) ? patchFolder.getIndexPath() : ESNConstants.CITIE_H5_LOCAL_PATH;
        } else {
            indexPath = patchFolder != null && !TextUtils.isEmpty(patchFolder.getIndexPath()) ? patchFolder.getIndexPath() : ESNConstants.EXT_CITIE_H5_LOCAL_PATH + resPatchName + "/index.html";
        }

        return indexPath;
    }

    private static String getH5Path(String resPatchName) {
        final ResPatchFolder patchFolder = getPatchFolder(resPatchName);
        String h5Path;
        if (resPatchName.equals("respatch")) {
            // Uses the folder path rather than the index path; checkCurrentVersion stores this as
            // the served path, which is why pruning can match it against directories.
            h5Path = patchFolder != null && !TextUtils.isEmpty(patchFolder.getPath()) ? patchFolder.getPath() : ESNConstants.CITIE_H5_LOCAL_PATH;
        } else {
            h5Path = patchFolder != null && !TextUtils.isEmpty(patchFolder.getPath()) ? patchFolder.getPath() : ESNConstants.EXT_CITIE_H5_LOCAL_PATH + resPatchName + "/index.html";
        }

        return h5Path;
    }

    private static void deleteUnmatchedDirs(List<String> actualDirs, String resPatchName) {
        // Only direct children of the root are examined.
        final File res_patch_dir = new File(getRootDir(resPatchName));
        if (!res_patch_dir.exists()) {
            EsnLogger.w("ResPatchUtil", "respatch文件夹不存在");
            return;
        }
        final File[] files = res_patch_dir.listFiles();
        if (files == null) {
            EsnLogger.w("ResPatchUtil", "该目录下没有任何一个文件");
            return;
        }

        final List<File> oldFiles = Arrays.asList(files);
        for (File oldFile : oldFiles) {
            boolean inActualDirs = false;
            final String oldFilePath = oldFile.getAbsolutePath();
            // Plain files such as patch.zip are skipped, so pruning removes only directories.
            if (oldFile.isDirectory()) {
                Iterator<String> iterator = actualDirs.iterator();
                while (iterator.hasNext()) {
                    // Whole-path test: a kept path of ".../1.2" keeps only ".../1.2". A served
                    // path that is a bundled default matches nothing here.
                    if (oldFilePath.equals(new File(iterator.next()).getAbsolutePath())) {
                        inActualDirs = true;
                        break;
                    }
                }

                if (!inActualDirs) {
                    // The deleteDir call sits inside the format arguments, so the deletion runs as
                    // part of building this log message.
                    EsnLogger.w("ResPatchUtil", String.format("删除了资源包 %s,结果 %s", oldFile, FileUtils.deleteDir(oldFile)), true);
                }
            }
        }
    }


    /**
     * 判断资源包是否完整
     *
     * @return 是否可用
     */
    public static boolean isPatchComplete(String resPatchName) {
        // Four gates in order: a stored folder that exists, a non-empty index path, an index.html
        // directly in the folder, and ResPatchFolder.isComplete.
        final ResPatchFolder patchFolder = getPatchFolder(resPatchName);
        if (patchFolder == null) {
            return false;
        }

        if (TextUtils.isEmpty(patchFolder.getIndexPath())) {
            return false;
        }

        final File htmlFile = new File(patchFolder.getPath(), "index.html");
        if (!htmlFile.exists()) {
            return false;
        }

        return isFolderComplete(patchFolder);
    }


    /**
     * 判断资源包是否完整,并设置当前补丁包的H5指向地址
     */
    public static String checkCurrentVersion(String resPatchName) {

        //判断当前版本是否可用
        if (!isPatchComplete(resPatchName)) {
            // deleteCurrentVersion runs inside the format arguments, so removing this log line
            // would also stop the broken folder from being deleted.
            EsnLogger.d("ResPatchUtil", String.format("checkCurrentVersion CurrentVersion not complete,  deleteCurrentVersion=%s", deleteCurrentVersion(resPatchName)), true);

            // Requests a new update check for this bundle after the current folder was found
            // unusable.
            AppHttpManager.getInstance().checkResUpdateThrottled(false, resPatchName);

            //如果当前版本的补丁是不完整的直接 返回默认URL
            if (resPatchName.equals("respatch")) {
                // Serving falls back to the bundled default, and the same value is both saved and
                // returned.
                saveLatestUnzipPath(ESNConstants.CITIE_H5_LOCAL_PATH, resPatchName);
                return ESNConstants.CITIE_H5_LOCAL_PATH;
            } else {
                saveLatestUnzipPath(ESNConstants.EXT_CITIE_H5_LOCAL_PATH + resPatchName + "/index.html", resPatchName);
                return ESNConstants.EXT_CITIE_H5_LOCAL_PATH + resPatchName + "/index.html";
            }
        } else {
            // A complete folder is served from its directory path while the caller receives its
            // index path.
            EsnLogger.d("ResPatchUtil", "checkCurrentVersion CurrentVersion complete", true);

            //保存最终文件夹的H5路径
            saveLatestUnzipPath(getH5Path(resPatchName), resPatchName);

            //return 完整的补丁包URL
            return getIndexPath(resPatchName);
        }
    }

    /**
     * 版本更新成功
     */
    private static void saveVersionUpdated(final boolean updated) {
        // 加一个当前版本号的key
        final String version = new StringBuilder(Util.getVersionName(ESNBaseApplication.getContext())).append("_").append("new_version_res_updated").toString();
        // The key is tied to the app version name, for example 3.1.0_new_version_res_updated, so
        // an app upgrade starts with no flag set; only true is passed in this class.
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(), version, updated);
    }

    /**
     * Deletes the current folder but leaves its stored path, so getLatestPatchDir returns null
     * afterwards because the folder is gone; false when there is no folder.
     */
    private static boolean deleteCurrentVersion(String resPatchName) {
        final ResPatchFolder patchFolder = getPatchFolder(resPatchName);
        if (patchFolder == null) return false;
        return FileUtils.deleteDir(patchFolder.getDir());
    }

}
