/*
 * Connects the Tinker hot-patch library to the app and keeps a single patch in step with a server.
 * install must run first with the ApplicationLike: it registers the reporters, the patch listener
 * and TinkerResultService, and stores the ApplicationLike that protectFromFastCrash checks later.
 * checkPatch asks the server for the current patch info and stores it in fixBugData. It then
 * either cleans the installed patch or, when the server MD5 differs from the one saved in shared
 * preferences, downloads the patch to patch.bak. The download callback checks the file's MD5
 * against fixBugData, copies the file to patch.zip, hands that path to Tinker and only then saves
 * the MD5.
 */
package com.selrivo.youpu.tinker;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FixBugData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.MD5Util2;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class TinkerManager {

    private static String TAG = "TinkerManager";

    private static TinkerManager instance;
    private ApplicationLike applicationLike;

    /**
     * Both files sit in the same tinker storage directory: downloads land in patch.bak, and only a
     * copy that passed the MD5 check becomes patch.zip.
     */
    private final String tinkerDirName = "tinker";
    private final String patchFileName = "patch.zip";
    private final String patchBackupFileName = "patch.bak";

    private final Context context;

    private boolean needKillProcess;//补丁安装成功时应用在前台则置为true
    private final File patchFile;
    private final File patchBackupFile;

    /**
     * Holds the latest server reply from checkPatch; the download callback compares against
     * whatever this holds when the download finishes.
     */
    private FixBugData fixBugData;


    /**
     * Both paths are resolved once here and are final, so they stay the same for the life of the
     * instance.
     */
    private TinkerManager() {
        context = ESNBaseApplication.getContext();

        String filePath = StorageUtil.getStoragePath(tinkerDirName).getAbsolutePath();
        patchFile = new File(filePath, patchFileName);
        patchBackupFile = new File(filePath, patchBackupFileName);
    }

    /**
     * The whole method is synchronized, so every call takes the lock and at most one instance is
     * ever created.
     */
    public synchronized static TinkerManager getInstance() {
        if (instance == null) {
            instance = new TinkerManager();
        }
        return instance;
    }

    /**
     * applicationLike is assigned before the try, so it stays set even when installation throws;
     * exceptions are only printed.
     */
    public void install(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
        try {
            TinkerInstaller.install(this.applicationLike,
                    new DefaultLoadReporter(this.applicationLike.getApplication()),
                    new DefaultPatchReporter(this.applicationLike.getApplication()),
                    new DefaultPatchListener(this.applicationLike.getApplication()),
                    TinkerResultService.class,
                    new UpgradePatch());
            // The Tinker instance returned here is not kept.
            Tinker.with(this.applicationLike.getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNeedKillProcess(boolean needKillProcess) {
        this.needKillProcess = needKillProcess;
    }

    public boolean isNeedKillProcess() {
        return needKillProcess;
    }

    /**
     * 检测是否有新的Bug补丁
     */
    public void checkPatch() {
        // Because of this early return, no request, download or cleanup happens on these versions,
        // so a clean order (stat_code 2) never reaches them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //android 9及以后不检测补丁
            return;
        }

        // The parameters describe the device and the signed-in user; the member id is turned into
        // text by concatenating it onto an empty string.
        HashMap hashMap = new HashMap<String, String>();
        hashMap.put("from_type", "1");
        hashMap.put("system_version", SystemUtil.getOsVersion());
        hashMap.put("device_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
        hashMap.put("device_model", Build.MODEL);
        hashMap.put("member_id", "" + UserInfoManager.getInstance().getMuserId());

        NewRequestModel newRequestModel = new NewRequestModel(null, ESNConstants.InvokeRequestCategory.NLHOTFIX, ESNConstants.RequestInterface.INVOKE_NLHOTFIX_GETPATH, hashMap, 2);
        CommonDataParser commonParser = new CommonDataParser(FixBugData.class);
        MLog.i(TAG, String.format("checkPatch begin"));
        MAsyncTask.doGet(newRequestModel, commonParser, new MAsyncTask.NewOnTaskListener() {
            @Override
            public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
            }

            @Override
            public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, Object param) {
                // param is cast straight to Jmodel and its data to FixBugData, matching the
                // CommonDataParser built for FixBugData above.
                Jmodel jmodel = (Jmodel) param;
                fixBugData = (FixBugData) jmodel.getData();

                MLog.i(TAG, String.format("checkPatch onPostExecute, data=%s", fixBugData != null ? fixBugData.toString() : null));
                // A missing reply or a null MD5 stops here before stat_code is read, so a clean
                // order that has no MD5 field is ignored.
                if (fixBugData == null || fixBugData.getPatch_md5() == null) {

                    return;
                }

                // This removes patch.zip, asks Tinker to clean the installed patch and saves an
                // empty MD5. After that, any non-empty server MD5 differs from the saved one and
                // starts a fresh download.
                if (fixBugData.getStat_code() == 2) { //清理补丁
                    if (patchFile != null) {
                        patchFile.delete();
                    }
                    cleanPatch();
                    saveSavedPatchMd5("");


                } else {  //其他情况按正常处理

                    //1.如果MD5是空，则不处理
                    //2.如果MD5不为空，且与之前获取的MD5相同，则不处理
                    //3.如果MD5不为空，且与之前获取的MD5不相同，则重新下载补丁
                    String newMd5 = fixBugData.getPatch_md5();

                    String sharedMd5 = getSavedPatchMd5();

                    if (TextUtils.isEmpty(newMd5)) {
                        MLog.i(TAG, String.format("checkPatch onPostExecute, newMd5 is null, no action."));

                    } else if (!StringUtil.equals(newMd5, sharedMd5)) {
                        MLog.i(TAG, String.format("checkPatch onPostExecute, md5 is not equal, begin download. mPatchFile=%s", patchFile != null ? patchFile.getAbsolutePath() : null));
                        // patch.zip is deleted before the download starts, so no stale patch file
                        // stays in the tinker directory while the new one is fetched and checked.
                        if (patchFile != null) {
                            patchFile.delete();
                        }

                        downloadPatch(fixBugData.getPatch_path());
                    } else {
                        MLog.i(TAG, String.format("checkPatch onPostExecute, md5 is equal, no action."));
                    }
                }
            }
        });
    }

    /**
     * 执行下载补丁
     */
    private void downloadPatch(String downurl) {
        // Dashes are stripped from a random UUID, giving each download its own 32-character task
        // id.
        String taskid = UUID.randomUUID().toString().replaceAll("-", "");

        DownLoadData taskinfo = new DownLoadData(patchBackupFile.getName(), 0L, 0L, downurl, DateUtil.getTimeStamp(new Date()),
                0, 1, 3, taskid);
        taskinfo.setIsPause(false);
        DownloadCallback downloadCB = new DownloadCallback() {
            @Override
            public void onDownloadFailed(DownloadTask task, int errorType, String errorMsg) {
                // Failure is only logged. The saved MD5 is unchanged, so the next checkPatch sees
                // the mismatch again and retries the download.
                MLog.w(TAG, String.format("downLoadPatch onDownloadFailed, errorType=%s, msg=%s", errorType, errorMsg));
            }

            @Override
            public void onDownloadSucc(DownloadTask task, File outFile) {
                MLog.i(TAG, String.format("downLoadPatch onDownloadSucc, outFile=%s", outFile != null ? outFile.getAbsolutePath() : null));
                if (outFile == null) {
                    return;
                }
                try {
                    String fileMD5 = MD5Util2.getFileMD5(outFile);
                    // The saved MD5 is written only after Tinker has been handed the file. An MD5
                    // mismatch or an IOException therefore leaves it unchanged, and the next check
                    // downloads again.
                    if (fixBugData.getPatch_md5().equals(fileMD5)) {
                        MLog.i(TAG, String.format("downLoadPatch onDownloadSucc, md5 is equal, begin loadPatch. mFixBugData=%s", fixBugData != null ? fixBugData.toString() : null));
                        FileUtil.copyFile(outFile, patchFile);
                        //加载复制到tinker目录下的补丁文件
                        TinkerInstaller.onReceiveUpgradePatch(context, patchFile.getAbsolutePath());
                        saveSavedPatchMd5(fileMD5);

                    } else {
                        MLog.i(TAG, String.format("downLoadPatch onDownloadSucc, md5 is not equal, no action. fileMd5=%s, mFixBugData=%s", fileMD5, fixBugData != null ? fixBugData.toString() : null));

                    }
                    // patch.bak is removed after both MD5 outcomes, but an IOException skips this
                    // delete and leaves the file in place.
                    patchBackupFile.delete();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        MLog.i(TAG, String.format("downLoadPatch begin, url=%s", downurl));
        DownloadManager.getInstance(context).download(3, patchBackupFile, taskid, taskinfo.getUrl(),
                null, downloadCB, null, taskinfo);
    }

    /**
     * 清除补丁
     */
    public void cleanPatch() {
        // Also resets needKillProcess, so a kill flagged after an earlier install no longer
        // applies.
        TinkerInstaller.cleanPatch(context);
        setNeedKillProcess(false);
    }

    /**
     * 获取已保存的补丁md5
     */
    private String getSavedPatchMd5() {

        // Returns an empty string when nothing has been saved, and checkPatch treats that as
        // different from any non-empty server MD5.
        return SharedPreferencesUtil.getString(context, "patch_md5", "");
    }

    /**
     * 保存当前使用的补丁的md5
     */
    private void saveSavedPatchMd5(String md5) {
        SharedPreferencesUtil.saveString(context, "patch_md5", md5);
    }

    /**
     * 防止补丁频繁加载失败退出,清除所有补丁
     */
    public boolean protectFromFastCrash() {
        // Returns true, and cleans the patch, only when install has stored an application, Tinker
        // reports a successful load and a current patch version is recorded. If any check fails,
        // it returns false without touching the patch.
        if (applicationLike == null || applicationLike.getApplication() == null) {
            return false;
        }

        if (!TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return false;
        }

        if (TextUtils.isEmpty(TinkerApplicationHelper.getCurrentVersion(applicationLike))) {
            return false;
        }

        cleanPatch();
        MLog.e(TAG, "fastCrashProtect tinker has fast crash, we just clean patch!");
        return true;
    }
}
