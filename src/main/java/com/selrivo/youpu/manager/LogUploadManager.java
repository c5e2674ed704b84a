/*
 * Keeps a stored on/off switch for logging and sends the IM and ESN log files to the server. The
 * switch lives in shared preferences and defaults to the DEBUG flag. Changing it sets up both
 * loggers again. An upload starts in one of two ways: a user request, which shows toasts, or a
 * user_status boot request whose enable=1 starts a silent forced upload. On a pool thread, each
 * log type is zipped and uploaded with up to three attempts, and the zip is then deleted. The
 * fid/path pairs collected go into one text report posted to the server, and after a forced
 * upload's report succeeds the remote switch is turned off.
 */
package com.selrivo.youpu.manager;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.google.gson.JsonObject;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.NetCheckUtils;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.ZipUtils;
import com.galnovex.chaoke.base.esn.vo.BaseJavaRespBean;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.SimpleFileInfo;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.BootRequestManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传管理
 * <p>
 * 日志类型：0，IM 日志；1，ESN 日志
 */
public class LogUploadManager {

    /**
     * 开启关闭日志
     *
     * @param open true，开启日志；false，关闭日志
     */
    public static void setLogEnabled(boolean open) {
        saveLogSwitch(open);
        // The switch is stored first, and then the ESN logger and the IM logger are set up again,
        // so one call changes both.
        EsnLogger.init();
        IMManager.configLogger2();
    }

    /**
     * 非 DEBUG 环境下，如果日志开关是开着的，并且已保持超过 7 天，关闭它
     */
    public static void disableExpiredLog() {
        // If no open time was ever saved, the default is now, so the elapsed time is about zero
        // and nothing is turned off.
        long timestamp = SharedPreferencesUtil.getLong(ESNBaseApplication.getContext(),
                ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG_TIME, System.currentTimeMillis());
        // 60*60*24*7*1000 = 604,800,000 ms, which is seven days; the int product fits because it
        // is below 2,147,483,647. Debug builds never reach setLogEnabled(false) here.
        if (!ESNUrlConstants.DEBUG && isLogEnabled() && System.currentTimeMillis() - timestamp > 60 * 60 * 24 * 7 * 1000) {
            setLogEnabled(false);
        }
    }

    private static void saveLogSwitch(boolean open) {
        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG, open);
    }

    /**
     * 日志开关是否打开
     *
     * @return true，日志开关已打开
     */
    public static boolean isLogEnabled() {
        // With no saved value, the switch reads as the DEBUG flag, so debug builds start with
        // logging on.
        return SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(),
                ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG, ESNUrlConstants.DEBUG);
    }

    /**
     * 日志是否处于开启状态
     *
     * @return true，日志开关已打开或处于 DEBUG 环境
     */
    public static boolean isLogActive() {
        // This differs from isLogEnabled only in a DEBUG build where the user has switched logging
        // off; it still returns true there.
        return isLogEnabled() || ESNUrlConstants.DEBUG;
    }

    /**
     * 向服务器查询日志上传开关（user_status），如果返回的 enable=1，那么自动上传日志。
     */
    public static void checkRemoteLogSwitch() {
        // The request goes out under the key user_status with a memberid body; the IFireEvent
        // below receives that entry's response map.
        BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                JSONObject jUserstatus = new JSONObject();
                try {
                    // If putting the member id fails, the empty object is still returned and sent.
                    jUserstatus.put("memberid", UserInfoManager.getInstance().getMuserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jUserstatus;
            }

            @Override
            public String getKey() {
                return "user_status";
            }

        }, false, new BootRequestManager.IFireEvent() {

            @Override
            public void onEvent(Map<String, Object> responseData) {
                // Only a non-null businessObj is read. Its enable field defaults to 0 when
                // missing, so only an explicit 1 starts the silent upload.
                if (responseData != null && responseData.get("businessObj") != null) {
                    int status = JsonUtil.getFieldIntValue(responseData.get("businessObj").toString(), "enable", 0);
                    if (status == 1) {
                        //开关开启：上传日志
                        autoUploadLogs();
                    }
                }
            }
        });
    }

    /**
     * 自动上传日志，特点：没有 toast 显示
     * <p>
     * 场景：强制上传
     */
    public static void autoUploadLogs() {
        // Silent uploads are skipped when neither log directory has entries, or when on mobile
        // data with a poor network.
        if (!canUploadLogs()) {
            return;
        }
        uploadLogFiles(true);
    }

    /**
     * 手动上传日志，特点：有 toast 显示
     */
    public static void uploadLogs() {
        // Manual uploads do not go through canUploadLogs, so they run on any network.
        uploadLogFiles(false);
    }

    /**
     * isForceUpload hides the toasts here, and in sendLogReport it decides whether the remote
     * switch is turned off after success.
     */
    private static void uploadLogFiles(boolean isForceUpload) {
        // 0：IM 日志，1：ESN 日志
        List<File> logFiles = listLogFiles(0);
        List<File> logUrFiles = listLogFiles(1);
        // Both types are listed on the calling thread. Only when both are empty does the upload
        // stop; manual uploads then toast address_no_data.
        if (logFiles.size() <= 0 && logUrFiles.size() <= 0) {
            if (!isForceUpload) {
                ToastUtil.showToast(YouPuApplication.getContext(), R.string.address_no_data);
            }
            EsnLogger.w("LogManager", "uploadLog no log file", true);
            return;
        }

        if (!isForceUpload) {
            ToastUtil.showToast(YouPuApplication.getContext(), R.string.uploading);
        }
        // Zipping, uploading and reporting run on the shared pool, so the caller is not held up by
        // file or network work.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<File> files = new ArrayList<>();
                // zipLogFiles returns null for a type with no files or a failed zip; such entries
                // are logged and skipped in the loop.
                files.add(zipLogFiles(0));
                files.add(zipLogFiles(1));
                List<SimpleFileInfo> uploadedLogs = new ArrayList<>();
                for (File file : files) {
                    if (null != file && file.exists()) {
                        // A fresh 32-character name (the UUID hex without its four dashes) is made
                        // for each file and reused for every retry of that file.
                        String mname = UUID.randomUUID().toString().replaceAll("-", "");
                        String url = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.FILESYS,
                                ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, UserInfoManager.getInstance().getQzId(), null);
                        Map<String, String> params = EncryptUtil.getParams(url);
                        // listType is added before the map goes through sortTreeMapWithKT, so it
                        // is part of the resulting params.
                        params.put("listType", "2");
                        params = EncryptUtil.sortTreeMapWithKT(params);
                        boolean success = tryUploadFile(file, params, mname, url, uploadedLogs, 0);
                        EsnLogger.i("LogManager", String.format("uploadLog, after tryUpload, file=%s, success=%s",
                                file.getAbsolutePath(), success), true);
                        // The zip is removed whether or not the upload succeeded; the original log
                        // files are not touched.
                        FileUtil.deleteFile(file);
                    } else {
                        EsnLogger.w("LogManager", String.format("uploadLog, file not exists, file=%s", file), true);
                    }
                }
                // The report is sent if at least one zip was uploaded, so one failed type does not
                // hold back the other.
                if (uploadedLogs.size() > 0) {
                    sendLogReport(uploadedLogs, isForceUpload);
                }
            }
        });
    }

    /**
     * @param loggerType 日志类型，用于区分压缩哪一种类型的文件（0：IM 日志，1：ESN 日志）
     * @return 压缩后的文件；没有日志文件或压缩失败时返回 null
     */
    private static File zipLogFiles(@WorkerThread int loggerType) {
        // The zip name and directory depend on the type: 0 gives yyimlog.zip next to the IM log
        // directory, and any other value gives esnlog.zip next to the ESN one.
        String zipFilePath;
        File logDir;
        if (loggerType == 0) {
            zipFilePath = "yyimlog.zip";
            logDir = YYIMLogger.getLogDir();
        } else {
            zipFilePath = "esnlog.zip";
            logDir = EsnLogger.getLogDir();
        }
        List<File> logFiles = listLogFiles(loggerType);
        if (logFiles.size() == 0) {
            return null;
        }
        // The archive is created in the parent of the log directory, beside it rather than inside
        // it, so it is not among the files it packs.
        File logZipFile = new File(logDir.getParent(), zipFilePath);
        // Any earlier archive of the same name is removed first, so zipping starts from no
        // existing file.
        if (logZipFile.exists()) {
            logZipFile.delete();
        }
        try {
            // A false return from zipFiles gives null, the same as an IOException.
            if (ZipUtils.zipFiles(logFiles, logZipFile)) {
                return logZipFile;
            }
        } catch (IOException e) {
            EsnLogger.e("LogManager", "log zip failed, exception: " + e.getMessage(), true);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否可以上传日志：
     * 两种目录下，都没有找到日志文件，直接返回 false；或者网络是流量，并且网络状态不好，直接返回 false；
     *
     * @return true，有日志且并且网络环境适合上传
     */
    private static boolean canUploadLogs() {
        // This checks only whether either log directory has any entry; the actual files are
        // gathered later by listLogFiles.
        if (!hasLogFiles(0) && !hasLogFiles(1)) {
            EsnLogger.w("LogManager", "uploadLog no log file", true);
            return false;
        }

        // 1 表示 wifi
        if (SystemUtil.getNetStat(YouPuApplication.getContext()) != 1) {
            EsnLogger.w("LogManager", "uploadLog use mobile net", true);
            if (NetCheckUtils.isPoorNet()) {
                EsnLogger.w("LogManager", "uploadLog is poor net", true);
                return false;
            }
        }
        return true;
    }

    /**
     * A null list, which File.list returns when the directory is missing or unreadable, counts as
     * no files.
     */
    private static boolean hasLogFiles(int loggerType) {
        if (loggerType == 0) {
            String[] fileList = YYIMLogger.getLogDir().list();
            return fileList != null && fileList.length > 0;
        } else {
            String[] fileList = EsnLogger.getLogDir().list();
            return fileList != null && fileList.length != 0;
        }
    }

    /**
     * Type 0 gathers YYIMLogger's files plus its net log file; any other value takes EsnLogger's
     * files. The result is never null and may be empty.
     */
    private static List<File> listLogFiles(int loggerType) {
        List<File> logFiles = new ArrayList<>();
        if (loggerType == 0) {
            List<File> yyimLogFileList = YYIMLogger.getAllFile();
            if (!CollectionsUtil.isListEmpty(yyimLogFileList)) {
                logFiles.addAll(yyimLogFileList);
            }
            File netLogFile = YYIMLogger.getNetFile();
            // The net log file is added only when it exists on disk.
            if (netLogFile.exists()) {
                logFiles.add(netLogFile);
            }
        } else {
            List<File> esnLogFileList = EsnLogger.getAllFile();
            if (!CollectionsUtil.isListEmpty(esnLogFileList)) {
                logFiles.addAll(esnLogFileList);
            }
        }
        return logFiles;
    }

    /**
     * Uploads one file and calls itself with count+1 on failure. count starts at 0 and a retry
     * happens while count < 2, so there are at most three attempts (0, 1, 2). On success, the fid
     * and path are appended to uploadedLogs, which the caller reads after all files.
     */
    private static boolean tryUploadFile(File logFile, Map<String, String> params, String mName, String url, List<SimpleFileInfo> uploadedLogs, int count) {
        boolean success = false;
        String result = "";
        try {
            // An exception leaves result empty, which counts as a failed attempt and leads to a
            // retry.
            result = (String) com.galderel.http.upload.Uploader.getInstance(YouPuApplication.getContext()).uploadForBody(null, params, mName, logFile.getAbsolutePath(), "text/plain", url, null, null, null);
        } catch (Exception e) {
            EsnLogger.e("LogManager", String.format("tryUpload upload error, file=%s, length=%s count=%s,",
                    logFile.getAbsolutePath(), logFile.length(), count), e);
        }
        if (!TextUtils.isEmpty(result)) {
            Jmodel jModel = GsonUtils.getJmodel(result, FileInfo.class);
            // Only error_code "0" counts as success; any other code is retried like an exception.
            if ("0".equals(jModel.getError_code())) {
                FileInfo fileInfo = (FileInfo) jModel.getData();
                uploadedLogs.add(new SimpleFileInfo(fileInfo.getFid(), fileInfo.getPath()));
                success = true;
            }
        }
        // Trace: failures at count 0 and 1 recurse, and a failure at count 2 returns false to the
        // caller.
        if (!success && count < 2) {
            EsnLogger.w("LogManager", String.format("tryUpload upload failed, try again, file=%s, length=%s count=%s,",
                    logFile.getAbsolutePath(), logFile.length(), count));
            return tryUploadFile(logFile, params, mName, url, uploadedLogs, count + 1);
        }
        return success;
    }

    /**
     * Posts the report text and APP_TYPE as a JSON body. A response code of 200 is the only
     * success: a forced upload then clears the remote switch, and a manual one posts its success
     * toast through the main handler.
     */
    public static void sendLogReport(List<SimpleFileInfo> uploadedLogs, boolean isForce) {
        JsonObject reportBody = new JsonObject();
        String reportContent = buildReportContent(uploadedLogs);
        reportBody.addProperty("content", reportContent);
        reportBody.addProperty("type", ESNUrlConstants.APP_TYPE);
        // 上传服务器
        HttpParam httpParam = new HttpParam(UrlConsts.getSendLogMessageUrl(), null, null);
        httpParam.setBodyText(reportBody.toString());
        httpParam.setPostParamType(HttpParam.PostParamType.JSON);
        httpParam.setCancelled(true);
        HttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        try {
                            // A parse failure or any code other than 200 is dropped without a
                            // message, and onError is empty, so the user sees no failure toast.
                            BaseJavaRespBean respBean = (BaseJavaRespBean) GsonUtils.toObject(result.getResult(), BaseJavaRespBean.class);
                            if (null != respBean && respBean.getCode() == 200) {
                                if (isForce) {
                                    // 上传成功后，关闭开关
                                    disableRemoteLogSwitch();
                                } else {
                                    YouPuApplication.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToast(YouPuApplication.getContext(), R.string.upload_success);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult error) {
                    }
                }
        );
    }

    /**
     * Builds plain text with one field per line: user, space, device, versions and network details
     * first, then two lines (fid, path) for each uploaded zip. For example, two uploaded zips add
     * four lines at the end.
     */
    private static String buildReportContent(List<SimpleFileInfo> uploadedLogs) {
        StringBuilder logStr = new StringBuilder();
        for (SimpleFileInfo fileInfo : uploadedLogs) {
            logStr.append("日志标识(fid)：").append(fileInfo.getFid()).append("\n");
            logStr.append("日志路径：").append(fileInfo.getFilePathUrl()).append("\n");
        }
        // 网络状态 1 表示 wifi
        String report = "用户IP：" + NetWorkUtils.getIpAddress(YouPuApplication.getContext()) + "\n"
                + "用户姓名：" + UserInfoManager.getInstance().getUserInfo().getName() + "\n"
                + "用户memberId：" + UserInfoManager.getInstance().getMuserId() + "\n"
                + "空间id：" + UserInfoManager.getInstance().getQzId() + "\n"
                + "空间name：" + UserInfoManager.getInstance().getQzName() + "\n"
                + "手机品牌：" + SystemUtil.getBrand() + "\n"
                + "手机型号：" + SystemUtil.getModel() + "\n"
                + "系统版本：" + SystemUtil.getOsVersion() + "\n"
                + "应用版本：" + SystemUtil.getAppVersionName(YouPuApplication.getContext()) + "\n"
                + "网络环境：" + ((SystemUtil.getNetStat(YouPuApplication.getContext()) == 1) ? "wifi" : "流量") + "\n"
                + logStr.toString();
        return report;
    }

    /**
     * 上报服务器，通知服务器关闭 app 日志自动上传开关。
     * <p>
     * 触发条件：自动上传的日志上传成功。
     */
    private static void disableRemoteLogSwitch() {
        // Sends enable 0, so a later user_status check, which uploads only on 1, no longer starts
        // an upload.
        JsonObject body = new JsonObject();
        body.addProperty("memberId", Integer.valueOf(UserInfoManager.getInstance().getMuserId()));
        body.addProperty("enable", 0);

        HttpParam httpParam = new HttpParam(UrlConsts.getChangeLogSwitchUrl(), null, null);
        httpParam.setBodyText(body.toString());
        httpParam.setPostParamType(HttpParam.PostParamType.JSON);
        httpParam.setCancelled(true);
        // No callback is given, so a failed request leaves the remote switch as it was, and the
        // next user_status check may upload again.
        HttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET, null);
    }
}
