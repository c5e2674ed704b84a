/*
 * Starts file downloads for FileModel items. Each call builds a DownLoadData record on a pool
 * thread and resolves the output file inside the fid's download folder. It then deletes a local
 * copy whose saved size or progress no longer fits, saves the record, and calls
 * DownloadManager.startDownload. By default, progress goes to a listener that fills in the size,
 * stores the percentage, marks the file complete at 100 and posts a PublishDownProgressEvent.
 * Failures show a toast. The three entry points differ in URL and request data: a fid-only invoke
 * URL, a signed URL with qzId and secret key, or the item's own URL with headers and bodies.
 */
package com.selrivo.youpu.library.utilties;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.galderel.http.upload.progress.Collectable;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.FileDownloadTask;
import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.download.ThreadPool;
import com.selrivo.youpu.library.events.PublishDownProgressEvent;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.DownloadUtil;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Singleton that queues file downloads on ThreadPool and records each one in TransportInfo before
 * handing it to DownloadManager.
 */
public class FileDownLoadUtil {

    public interface DownloadDataCallback{
        void callback(DownLoadData downLoadData);
    }

    /**
     * Passed to every startDownload. It accepts every progress value, reports id 0 and never
     * counts as collected.
     */
    public Collectable progressAware = new Collectable() {
        @Override
        public boolean setProgress(int pProgress) {
            return true;
        }

        @Override
        public int getId() {
            return 0;
        }
        @Override
        public boolean isCollected() {
            return false;
        }

        public void setVisibility(int pVisibility) {

        }

        public View getWrappedView() {
            return null;
        }
    };

    /**
     * 更新进度的监听器
     */
    private com.galderel.http.download.listener.ProgressListener onDownloadProgressListener = new com.galderel.http.download.listener.ProgressListener() {
        @Override
        public void onProgressUpdate(DownLoadData item, FileDownloadTask downloadInfo, long completedSize, long totalBytes) {
            // Paused items get no updates, no size change and no event.
            if (!item.isPause()) {
                // The size is taken from the server only when the item started with 0, and it is
                // saved right away so later size comparisons in the download methods see it.
                if (item.getSize() == 0) {
                    item.setSize(totalBytes);
                    TransportInfo.createOrUpdate(item);
                }
                item.setCompeleteSize(completedSize);
                // completedSize is multiplied by 100 before dividing by totalBytes; an unknown size
                // gives 0. Example: total 2500 and completed 1250 give 125000 / 2500 = 50.
                int progress = totalBytes > 0 ? (int) (completedSize * 100 / totalBytes) : 0;
                item.setProgress(progress);
                // Completion is recorded here rather than in onDownloadSucc. The record is found
                // by file name.
                if(progress >= 100){
                    downLoadSuccess(item.getSize(),item.getFilename());
                }
                // An event is posted on each update, including the one that reaches 100.
                EventBus.getDefault().post(new PublishDownProgressEvent(progress,item));
            }
        }
    };
    /**
     * 下载结果的监听器
     */
    private DownloadCallback onDownloadingListener = new DownloadCallback() {
        // Does nothing on success; the progress listener already stores completion.
        @Override
        public void onDownloadSucc(FileDownloadTask downloadInfo, File file) {
        }

        @Override
        public void onDownloadFailed(FileDownloadTask downloadInfo, int errorCode, String errorMsg) {
            // The failure code and message are not shown; the toast always uses the same reload
            // text.
            UtlsTools.showLongToast(ESNBaseApplication.getContext(),ESNBaseApplication.getContext().getString(R.string.load_err_pls_reload));
        }
    };

    /**
     * 批量下载
     */
    public void batchDownLoad(List<FileModel> items) {
        // One toast covers the whole batch. Each item is then queued as its own task with the
        // default listeners, and downloadFile skips null items.
        ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.has_add_to_download_list);
        for (FileModel tmpItem : items) {
            downloadFile(tmpItem, null);
        }
    }

    /**
     * 下载完成
     * @param maxSize 文件大小
     * @param filename 文件名
     */
    private void downLoadSuccess(long maxSize, String filename) {
        // Sets progress to 100 and stores the final size for the record with this file name.
        TransportInfo.updataInfos(maxSize,100,filename);
    }
    /**
     * Maps extflag 7 to 2, 6 to 1 and 8 to 0, and every other value to 3. The result is stored on
     * the record and passed to startDownload.
     */
    private static int getFileType(FileModel item) {
        int fileType;
        if (item.getExtflag() == 7) {
            fileType = 2;
        }else if (item.getExtflag() == 6) {
            fileType = 1;
        }else if(item.getExtflag()== 8){
            fileType = 0;
        }else{
            fileType = 3;
        }
        return fileType;
    }


    /**
     * Adds the library org id as a call parameter, then appends the fid to the invoke URL as it
     * is. Unlike the longer overload, no secret key is added and no signing step runs.
     */
    public static String getDownloadUrl(String fid) {
        HashMap<String, String> callParams = new HashMap<>();
        String orgId = UserInfoManager.getInstance().getLibraryOrgId();
        callParams.put("org_id", orgId);
        String invokeUrl = MAsyncTask.createInvokeUrlNoVersion(ESNConstants.InvokeRequestCategory.DOC, ESNConstants.RequestInterface.INVOKE_DOC_DOWNLOAD, callParams);
        invokeUrl += "&fid=" + fid;
        return invokeUrl;
    }

    public static String getDownloadUrl(String fid, int qzId, String secretKey, String fileDownUrl) {
        // With no real fid (empty or "0"), the item's own URL is used unchanged, without org id or
        // signing.
        if (TextUtils.isEmpty(fid) || fid.equals("0")) {
            return fileDownUrl;
        }
        String fileParams = "&fid=" + fid;
        // secret_key is appended only when present.
        if (!TextUtils.isEmpty(secretKey)) {
            fileParams += "&secret_key=" + secretKey;
        }
        HashMap<String, String> callParams = new HashMap<>();
        String orgIdValue = UserInfoManager.getInstance().getLibraryOrgId();
        callParams.put("org_id", orgIdValue);
        String invokeUrl = MAsyncTask.createInvokeUrlWithQzId(ESNConstants.InvokeRequestCategory.DOC,
                ESNConstants.RequestInterface.INVOKE_DOC_DOWNLOAD,
                qzId, callParams);
        invokeUrl += fileParams;
        // The full URL, including fid and key, goes through EncryptUtil.sortUrlWithKT before use.
        return EncryptUtil.sortUrlWithKT(invokeUrl, true);
    }

    public static File genDownloadOutFile(String fid,String filename,String fileext) {
        // getFileFullName may return null for an empty name, which the overload then gets as the
        // file name.
        String newFileName = getFileFullName(filename, fileext);
        return genDownloadOutFile(fid,newFileName);
    }

    @Nullable
    public static File genDownloadOutFile(String fid,String filename) {
        File file = null;
        try {
            // The dir is built with "." so that its canonical path is the folder itself and can be
            // compared with the file's.
            File dir = new File(DownloadUtil.getDownLoadPath(fid), ".");
            file = new File(DownloadUtil.getDownLoadPath(fid), filename);
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Adding the separator keeps a sibling folder from matching. Example: folder "down"
            // must not accept a path in "down2".
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            // A name such as "../x.pdf" resolves outside the folder and fails this check.
            if (!filePath.startsWith(prefix)) {
                throw new IOException("File name outside download directory: " + filename);
            }
        } catch (Exception e) {
            // Every failure, including a name outside the folder, yields a File with an empty path
            // instead of null.
            file = new File("");
        }
        return file;
    }

    public static String getFileFullName(String fileName,String fileExt){
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }else if (TextUtils.isEmpty(fileExt)){
            return fileName;
        }else if (fileName.indexOf(".") <= 0){
            return fileName + "." + fileExt;
        }else {
            return fileName;
        }
    }

    /**
     * Uses the item's own download URL as the request URL and defaults the fid to "0". The random
     * id and file type are left for the caller to set.
     */
    private static DownLoadData generateDownloadData(final FileModel item,Map<String, String> headers, Map<String, String> formBody,
                                                     String jsonBody) {
        DownLoadData downLoadData = new DownLoadData(getFileFullName(item.getFilename(), item.getFileext()),
                item.getFileSize(), 0, item.getFileDownUrl(), item.getCreated(), 0,1, 0,"", item.getFts());
        downLoadData.setExtflag(item.getExtflag());
        downLoadData.setFileext(item.getFileext());
        downLoadData.setFid(TextUtils.isEmpty(item.getFid()) ? "0" : item.getFid());
        downLoadData.setTime(DateUtil.getTimeStamp(new Date()));
        downLoadData.setIsPause(false);
        downLoadData.setReadDownUrl(item.getFileDownUrl());
        downLoadData.setSecretKey(item.getSecretKey());
        downLoadData.setHeaders(headers);
        downLoadData.setFormBody(formBody);
        downLoadData.setJsonBody(jsonBody);
        return downLoadData;
    }

    /**
     * Double-checked locking. The second null check inside the lock stops two threads from each
     * creating an instance, and the volatile field makes the new instance visible to other
     * threads.
     */
    public static FileDownLoadUtil getInstance() {
        if (instance == null) {
            synchronized (FileDownLoadUtil.class) {
                if (instance == null) {
                    instance = new FileDownLoadUtil();
                }
            }
        }
        return instance;
    }

    private static volatile FileDownLoadUtil instance;


    /**
     * 下载文件
     *
     * @param item 要下载的文件
     * @param downloadingListener 下载结果监听，为空时使用默认监听
     */
    public void downloadFile(final FileModel item, @Nullable final DownloadCallback downloadingListener) {
        // Null items are ignored. Everything else, including database access, runs on a ThreadPool
        // thread, so this returns at once.
        if(item == null)return;
        ThreadPool.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                String downloadUrl = getDownloadUrl(item.getFid());
                final DownLoadData downLoadData = new DownLoadData(getFileFullName(item.getFilename(), item.getFileext()),
                        item.getFileSize(), 0, downloadUrl, item.getCreated(), 0,1, 0,"", item.getFts());
                downLoadData.setExtflag(item.getExtflag());
                downLoadData.setFileext(item.getFileext());
                downLoadData.setFid(TextUtils.isEmpty(item.getFid()) ? "0" : item.getFid());
                downLoadData.setTime(DateUtil.getTimeStamp(new Date()));
                // The name already carries the extension from getFileFullName, so the local file
                // and the saved record use the same name.
                File outFile = FileDownLoadUtil.genDownloadOutFile(downLoadData.getFid(),downLoadData.getFilename());
                // A UUID without hyphens (32 hex characters) identifies this task to
                // DownloadManager and is stored on the record.
                String randomId = UUID.randomUUID().toString().replaceAll("-","");
                downLoadData.setRandomId(randomId);
                downLoadData.setIsPause(false);
                downLoadData.setReadDownUrl(item.getFileDownUrl());
                downLoadData.setSecretKey(item.getSecretKey());
                int fileType = getFileType(item);
                downLoadData.setFileType(fileType);
                // && binds before ||. The file is deleted when the saved size differs from the
                // item's, or when the local length differs and the saved progress is 100. Example:
                // saved and item size 2048, local 1000 and progress 100 deletes the file, while
                // progress 40 keeps the partial file.
                if(TransportInfo.queryFileSize(downLoadData.getFid(), downLoadData.getFilename(),1) != downLoadData.getSize() || outFile.length()!=downLoadData.getSize() && TransportInfo.queryProgress(downLoadData.getFid(), downLoadData.getFilename(),1) == 100){
                    outFile.delete();
                }
                // The record is saved before the download starts, so the progress listener's
                // updates and lookups find it.
                TransportInfo.createOrUpdate(downLoadData,1);
                DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(fileType,outFile, randomId, downLoadData.getUrl(), progressAware,downloadingListener != null ? downloadingListener : onDownloadingListener, onDownloadProgressListener,downLoadData);
            }
        });
    }
    /**
     * 下载WPS文件
     *
     * @param qzId 圈子id
     * @param item 要下载的文件
     * @param downloadingListener 下载结果监听，为空时使用默认监听
     * @param downloadProgressListener 下载进度监听，为空时使用默认监听
     * @param downloadDataCallback 下载数据生成后的回调
     */
    public void downloadWpsFile(final int qzId, final FileModel item, @Nullable final DownloadCallback downloadingListener, @Nullable final com.galderel.http.download.listener.ProgressListener downloadProgressListener, final DownloadDataCallback downloadDataCallback) {
        if(item == null)return;
        ThreadPool.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                String downloadUrl = getDownloadUrl(item.getFid(),qzId,item.getSecretKey(),item.getFileDownUrl());
                // Unlike downloadFile, the bare file name is used with no extension added, so the
                // output file and the record carry the name as given.
                final DownLoadData downLoadData = new DownLoadData(item.getFilename(),
                        item.getFileSize(), 0, downloadUrl, item.getCreated(), 0,1, 0,"", item.getFts());
                downLoadData.setExtflag(item.getExtflag());
                downLoadData.setFileext(item.getFileext());
                downLoadData.setFid(TextUtils.isEmpty(item.getFid()) ? "0" : item.getFid());
                downLoadData.setTime(DateUtil.getTimeStamp(new Date()));
                File outFile = FileDownLoadUtil.genDownloadOutFile(downLoadData.getFid(),downLoadData.getFilename());
                String randomId = UUID.randomUUID().toString().replaceAll("-","");
                downLoadData.setRandomId(randomId);
                downLoadData.setIsPause(false);
                downLoadData.setReadDownUrl(item.getFileDownUrl());
                downLoadData.setSecretKey(item.getSecretKey());
                int fileType = getFileType(item);
                downLoadData.setFileType(fileType);
                if(TransportInfo.queryFileSize(downLoadData.getFid(), downLoadData.getFilename(),1) != downLoadData.getSize() || outFile.length()!=downLoadData.getSize() && TransportInfo.queryProgress(downLoadData.getFid(), downLoadData.getFilename(),1) == 100){
                    if(outFile.exists()){
                        outFile.delete();
                    }
                }
                TransportInfo.createOrUpdate(downLoadData,1);
                // Runs on the pool thread after the record is saved and before the download
                // starts, so the callback sees the final random id and file type.
                if(downloadDataCallback != null){
                    downloadDataCallback.callback(downLoadData);
                }
                // Each listener that is null falls back to this class's default.
                DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(fileType,outFile, randomId, downLoadData.getUrl(), progressAware,downloadingListener != null ? downloadingListener : onDownloadingListener, downloadProgressListener != null ? downloadProgressListener : onDownloadProgressListener,downLoadData);
            }
        });
    }
    /**
     * 下载通用普通文件
     *
     * @param item 要下载的文件
     * @param downloadingListener 下载结果监听，为空时使用默认监听
     */

    public void downloadCommonFile(final FileModel item ,Map<String, String> headers, Map<String, String> formBody,
                                   String jsonBody, @Nullable final DownloadCallback downloadingListener) {
        if(item == null)return;
        ThreadPool.getInstance().runTask(new Runnable() {
            @Override
            public void run() {
                // The request goes to the item's own download URL, not to an invoke URL built from
                // the fid.
                DownLoadData downLoadData = generateDownloadData(item,headers,formBody, jsonBody);
                File file = genDownloadOutFile(downLoadData.getFid(),downLoadData.getFilename());
                String randomId = UUID.randomUUID().toString().replaceAll("-","");
                downLoadData.setRandomId(randomId);
                int fileType = getFileType(item);
                downLoadData.setFileType(fileType);
                // Same stale-file rule as in downloadFile, but the delete is only attempted when
                // the file exists.
                if(TransportInfo.queryFileSize(downLoadData.getFid(), downLoadData.getFilename(),1) != downLoadData.getSize() || file.length() != downLoadData.getSize() && TransportInfo.queryProgress(downLoadData.getFid(), downLoadData.getFilename(),1) == 100){
                    if(file.exists()){
                        file.delete();
                    }
                }
                TransportInfo.createOrUpdate(downLoadData,1);
                // The headers, form body and JSON body are passed both on the saved record and
                // directly to startDownload.
                DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(fileType, file,randomId,downLoadData.getUrl(), progressAware,downloadingListener != null ? downloadingListener : onDownloadingListener, onDownloadProgressListener,downLoadData,headers,formBody,jsonBody);
            }
        });
    }
}
