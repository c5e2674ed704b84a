/*
 * Holds the state for one file's screen and drives its preview, download, open, share and
 * favourite actions. Setters first fill the file's identity and options, then loadPreview asks
 * WpsManager for a preview or edit URL, while loadFileInfo fetches the per-user download
 * permission. Results come back on callbacks and are published through LiveData, mainly integer
 * codes on statusData, the URL on urlData and byte counts on progressData. loadPreviewInfo fills
 * fileInfo and fileAcl, which the ACL queries and several name lookups read, and loadFileInfo
 * fills wpsFileInfo, which wins over both when present. The download methods hand a FileModel to
 * FileDownLoadUtil, and the open methods look for the file at the path that genDownloadOutFile
 * derives from fileId and a file name.
 */
package com.selrivo.youpu.wps.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.FileDownloadTask;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.library.events.DownloadFailedEvent;
import com.selrivo.youpu.library.events.PublishDownProgressEvent;
import com.selrivo.youpu.library.utilties.FileDownLoadUtil;
import com.selrivo.youpu.library.utilties.FileIntent;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.db.TransportInfo;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.EditDocInfo;
import com.galnovex.chaoke.base.esn.vo.FileAclBean;
import com.galnovex.chaoke.base.esn.vo.FileInfoBean;
import com.galnovex.chaoke.base.esn.vo.FileShareCode;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.OpenPreviewInfo;
import com.galnovex.chaoke.base.esn.vo.PreviewDocInfo;
import com.galnovex.chaoke.base.esn.vo.WpsDocInfo;
import com.galnovex.chaoke.base.esn.vo.WpsFileInfo;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.manager.FavManager;
import com.galnovex.sns.im.util.JUMPHelper;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * Network and download callbacks publish with postValue, so they can run off the main thread;
 * favoriteMessage's empty-id branch uses setValue, so that method must be called on the main
 * thread.
 */
public class WpsFileViewModel extends BaseViewModel {

    /**
     * An empty value makes favoriteMessage post 7, and makes shareToChat skip the local message
     * lookup.
     */
    private String chatMessageId;

    private String fileDownUrl;
    /**
     * Observers get one code per event rather than a lasting state; 9 is posted when a preview or
     * share-code request starts, and 10 ends most preview outcomes.
     */
    private MutableLiveData<Integer> statusData = new MutableLiveData<>(); // 1下载中；2下载失败；3下载完成; 4打开失败; 5附件不存在；6收藏成功；7非聊天文件无法进行收藏; 8收藏失败; 9正在加载中；10加载结束；11转发失败，12转发出错，13转发成功
    /**
     * Gets either the preview URL or the edit URL; nothing is posted when an async lookup returns
     * total other than 1 or when the edit URL is empty.
     */
    private MutableLiveData<String> urlData = new MutableLiveData<>();
    /**
     * False in edit mode and for open previews; otherwise it mirrors fileAcl.isEdit() from the
     * preview response.
     */
    private MutableLiveData<Boolean> editableData = new MutableLiveData<>();

    public MutableLiveData<Integer> getStatus() {
        return statusData;
    }

    public MutableLiveData<String> getUrl() {
        return urlData;
    }

    public MutableLiveData<Boolean> getEditable() {
        return editableData;
    }

    /**
     * The previewMode, sourceType, editMode, previewRef and sourceUrl fields are passed as they
     * are to getPreviewFileInfo.
     */
    private int previewMode;
    private int sourceType;
    private boolean editMode;
    private int fileId;
    /**
     * When non-empty, loadPreviewInfo replaces fileId with the id the server returns.
     */
    private String previewRef;
    private String sourceUrl;

    /**
     * Together with fileId <= 0, a non-empty key sends loadPreview down the open-preview path.
     */
    private String openKey;
    /**
     * Checked before the ACL, so a false value blocks forwarding whatever the server grants.
     */
    private boolean transpondEnabled;

    /**
     * Filled by loadPreviewInfo, possibly with null; supplies names for downloadFile,
     * openDownloadedFile and the share methods when wpsFileInfo is absent.
     */
    private FileInfoBean fileInfo;
    /**
     * Null until a preview request succeeds, so every ACL query below returns false before then.
     */
    private FileAclBean fileAcl;

    private String fileName;
    private String fileExt;
    /**
     * Set by loadFileInfo: true without a request when fileId is 0, otherwise from the user's
     * download flag.
     */
    boolean canDownload;


    public MutableLiveData<Integer> getFileStatus() {
        return fileStatus;
    }

    /**
     * The only value this class posts here is 3, when loadFileInfo finds downloading not allowed.
     */
    private MutableLiveData<Integer> fileStatus = new MutableLiveData<>();

    public MutableLiveData<Long> getProgress() {
        return progressData;
    }

    /**
     * Carries downloaded bytes, not a percentage; the percentage goes out on EventBus instead.
     */
    private MutableLiveData<Long> progressData = new MutableLiveData<>();

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setPreviewMode(int previewMode) {
        this.previewMode = previewMode;
    }

    /**
     * Cleared by downloadCallback on success or failure; only setDownloading sets it to true.
     */
    private boolean downloading = false;

    public void setChatMessageId(String chatMessageId) {
        this.chatMessageId = chatMessageId;
    }

    public void setFileDownUrl(String fileDownUrl) {
        this.fileDownUrl = fileDownUrl;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }

    public void setTranspondEnabled(boolean transpondEnabled) {
        this.transpondEnabled = transpondEnabled;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public FileInfoBean getFileInfo() {
        return fileInfo;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isCanDownload() {
        return canDownload;
    }



    /**
     * Passed through unchanged to FileDownLoadUtil.downloadWpsFile.
     */
    private int downloadType;

    public void setDownloadType(int type) {
        this.downloadType = type;
    }

    private String secretKey;

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * Updated by progressCallback with the total reported by each progress update.
     */
    private long totalSize;


    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setPreviewRef(String previewRef) {
        this.previewRef = previewRef;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }


    public MutableLiveData<String> getMessage() {
        return messageData;
    }

    /**
     * Receives the server's message in place of status 10 when the preview response carries one
     * particular error code.
     */
    private MutableLiveData<String> messageData = new MutableLiveData<>();


    public MutableLiveData<Boolean> getLoaded() {
        return loadedData;
    }

    /**
     * Posted true once loadFileInfo's request returns, whatever the result; never posted when
     * fileId is 0.
     */
    private MutableLiveData<Boolean> loadedData = new MutableLiveData<>();

    /**
     * Captured through the data callback of startDownload, and read by cancelDownload.
     */
    private DownLoadData pendingDownload;
    /**
     * Assigned only after a successful download of file type 7.
     */
    private String savedFilePath;

    /**
     * Starts a download with a result callback only: no progress listener and no data callback, so
     * pendingDownload is not set, progressData stays unchanged and cancelDownload cannot reach
     * this download. Names come from fileInfo here, not from wpsFileInfo. Status 1 is posted after
     * the request is handed off.
     */
    public void downloadFile() {
        FileModel fileModel = new FileModel();
        fileModel.setFid(String.valueOf(fileId));
        FileInfoBean fif = fileInfo;
        if (fif != null) {
            fileModel.setFilename(fif.getName());
            fileModel.setFileext(fif.getExtension());
            fileModel.setFileSize(fif.getSize());
            fileModel.setCreated(fif.getCreateTime());
        } else {
            fileModel.setFilename(fileName);
            fileModel.setFileext(fileExt);
        }
        fileModel.setFileDownUrl(fileDownUrl);
        fileModel.setSecretKey(secretKey);
        // Derives the type flag with the same mapping that getFileType uses.
        fileModel.setExtflag(FileUtil.getFileExt(fileModel.getFileext()));
        FileDownLoadUtil.getInstance().downloadWpsFile(downloadType, fileModel,
                new com.galderel.http.download.listener.DownloadCallback() {
                    @Override
                    public void onDownloadFailed(FileDownloadTask task, int onFailedExtra, String filePath) {
                        statusData.postValue(2);
                    }
                    @Override
                    public void onDownloadSucc(FileDownloadTask task, File downloadedFile) {
                        statusData.postValue(3);
                    }
                }, null, null);
        statusData.postValue(1);
    }

    public String getSavedFilePath() {
        return savedFilePath;
    }

    /**
     * Checks the path built from fileId and the fileName field, which can differ from the path
     * openFile builds when the server's name differs.
     */
    public boolean isFileMissing() {
        return !getLocalFile().exists();
    }

    /**
     * Ignores updates for paused data. On the first update with a stored size of 0, it records the
     * total and persists the record with TransportInfo.createOrUpdate, then publishes raw bytes to
     * progressData and the percentage on EventBus.
     */
    private com.galderel.http.download.listener.ProgressListener progressCallback = new com.galderel.http.download.listener.ProgressListener() {
        @Override
        public void onProgressUpdate(final DownLoadData downloadData, FileDownloadTask task, final long size, final long totalSize) {
            if (!downloadData.isPause()) {
                if (downloadData.getSize() == 0) {
                    downloadData.setSize(totalSize);
                    TransportInfo.createOrUpdate(downloadData);
                }
                WpsFileViewModel.this.totalSize = totalSize;
                downloadData.setCompeleteSize(size);
                // size is multiplied by 100 before dividing by totalSize; an unknown size gives 0.
                // Example: totalSize 2000 and size 500 give 50000 / 2000 = 25.
                int per = totalSize > 0 ? (int) (size * 100 / totalSize) : 0;
                downloadData.setProgress(per);
                getProgress().postValue(size);
                completedSize = size;
                // At 100 percent, the final size and progress are saved again, keyed by file name.
                if (per >= 100) {
                    TransportInfo.updataInfos(downloadData.getSize(), 100, downloadData.getFilename());
                }
                EventBus.getDefault().post(
                        new PublishDownProgressEvent(per, downloadData));
            }
        }
    };

    private long completedSize;

    public long getCompletedSize() {
        return completedSize;
    }

    /**
     * Shared by every startDownload call; it clears the downloading flag on both outcomes.
     */
    private com.galderel.http.download.listener.DownloadCallback downloadCallback = new com.galderel.http.download.listener.DownloadCallback() {

        @Override
        public void onDownloadFailed(FileDownloadTask task, int onFailedExtra, String filePath) {
            downloading = false;

            // Only a failure whose extra equals STATE_NONE is reported; other extras just clear
            // the flag with no status posted.
            if (onFailedExtra == com.galderel.http.download.DownloadStatus.STATE_NONE) {
                statusData.postValue(2);
                DownLoadData downLoadData = task.getData();
                // The data is marked paused before the event, so progressCallback drops any later
                // updates for it.
                downLoadData.setIsPause(true);
                EventBus.getDefault().post(new DownloadFailedEvent(downLoadData));
            }
        }

        @Override
        public void onDownloadSucc(FileDownloadTask task, File downloadedFile) {
            // Type 7 files are copied into image storage. A failed copy is swallowed, and
            // savedFilePath keeps the target path either way.
            if (getFileType() == 7) {
                //此处为图片
                savedFilePath = StorageUtil.getImageStoragePath("") + File.separator + fileName;
                try {
                    FileUtil.copyFile(downloadedFile, new File(savedFilePath));
                } catch (Exception ignored) {
                }
            }
            // The flag is cleared before status 3 goes out, so an observer reacting to 3 already
            // sees downloading as false.
            downloading = false;
            statusData.postValue(3);
        }
    };


    /**
     * Names and size come from wpsFileInfo when loadFileInfo has filled it, and otherwise from the
     * fileName and fileExt fields, with no size set. The size string goes through safeParseInt.
     */
    public void startDownload() {
        FileModel fileModel = new FileModel();
        fileModel.setFid(String.valueOf(fileId));
        if (wpsFileInfo != null && wpsFileInfo.getFile() != null) {
            fileModel.setFilename(wpsFileInfo.getFile().getName());
            fileModel.setFileext(wpsFileInfo.getFile().getFileext());
            fileModel.setFileSize(JUMPHelper.safeParseInt(wpsFileInfo.getFile().getSize()));
        }else {
            fileModel.setFilename(fileName);
            fileModel.setFileext(fileExt);
        }
        fileModel.setSecretKey(secretKey);
        fileModel.setFileDownUrl(fileDownUrl);
        fileModel.setExtflag(FileUtil.getFileExt(fileModel.getFileext()));
        FileDownLoadUtil.getInstance().downloadWpsFile(downloadType, fileModel,
                downloadCallback, progressCallback, new FileDownLoadUtil.DownloadDataCallback() {
                    @Override
                    public void callback(DownLoadData data) {
                        pendingDownload = data;
                    }
                });
        statusData.postValue(1);
    }

    /**
     * Cancels by random id and URL, deletes the persisted transport row, then drops the reference
     * so a second call does nothing. It does not clear downloading or post a status.
     */
    public void cancelDownload() {
        if (pendingDownload != null) {
            DownloadManager.getInstance(ESNBaseApplication.getContext()).cancelDownload(pendingDownload.getRandomId(), pendingDownload.getUrl());
            TransportInfo.delByRandomId(pendingDownload.getRandomId());
            pendingDownload = null;
        }
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * The activity checks keep startActivity from being called on a null, destroyed or finishing
     * activity. The file name comes from wpsFileInfo, falling back to the fields. Status 5 means
     * no file or no intent, and 4 means startActivity threw, for example when no app can handle
     * the type.
     */
    public void openFile(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        String opFileName = fileName;
        String ext = fileExt;
        if (wpsFileInfo != null && wpsFileInfo.getFile() != null) {
            opFileName = wpsFileInfo.getFile().getName();
            ext = wpsFileInfo.getFile().getFileext();
        }

        File saveFile = FileDownLoadUtil.genDownloadOutFile(String.valueOf(fileId), opFileName);
        if (FileUtil.checkFileExist(saveFile)) {
            final Intent intent = FileIntent.openFile(saveFile.getPath(), FileUtil.getFileExt(ext));
            if (intent != null) {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    statusData.postValue(4);
                    e.printStackTrace();
                }
            } else {
                statusData.postValue(5);
            }
        } else {
            statusData.postValue(5);

        }
    }


    public File getDownloadFile() {
        return getLocalFile();
    }

    /**
     * Built from fileId and the fileName field only.
     */
    public File getLocalFile() {
        return FileDownLoadUtil.genDownloadOutFile(String.valueOf(fileId), fileName);
    }

    public boolean isDownloadable() {
        return fileAcl != null && fileAcl.isDownload();
    }

    /**
     * True only when the ACL allows download and a file exists at getDownloadFile's path.
     */
    public boolean isDownloadReady() {
        return fileAcl != null && fileAcl.isDownload() && isOutputFileExist() && fileAcl.isDownload();
    }

    public boolean isAuthorized() {
        return fileAcl != null && fileAcl.isAuth();
    }

    public boolean isShareable() {
        return fileAcl != null && fileAcl.isShare();
    }

    public boolean isOutputFileExist() {
        return FileUtil.checkFileExist(getDownloadFile());
    }

    public boolean hasFileLocally() {
        return !isFileMissing();
    }

    /**
     * Same flow as openFile, but the name comes from fileInfo, filled by loadPreviewInfo, rather
     * than from wpsFileInfo.
     */
    public void openDownloadedFile(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity.isDestroyed()) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        String opFileName;
        String ext;

        if(fileInfo == null){
            opFileName = fileName;
            ext = fileExt;
        }else{
            opFileName = fileInfo.getName();
            ext = fileInfo.getExtension();
        }

        File saveFile = FileDownLoadUtil.genDownloadOutFile(String.valueOf(fileId), opFileName);
        if (FileUtil.checkFileExist(saveFile)) {
            final Intent intent = FileIntent.openFile(saveFile.getPath(), FileUtil.getFileExt(ext));
            if (intent != null) {
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    statusData.postValue(4);
                    e.printStackTrace();
                }
            } else {
                statusData.postValue(5);
            }
        } else {
            statusData.postValue(5);

        }
    }

    /**
     * Builds the same FileModel as shareToEsn but with share mark 13, and starts the share screen
     * from the fragment, so the result returns to that fragment's onActivityResult with
     * requestCode. Name priority is wpsFileInfo, then fileInfo, then the fields, where no size is
     * set.
     */
    public void shareToEsnForResult(Activity activity, Fragment fragment, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("SHARE_MARK", 13);

        FileModel fileModel = new FileModel();
        fileModel.setFid(String.valueOf(fileId));
        if (wpsFileInfo != null && wpsFileInfo.getFile() != null) {
            fileModel.setFilename(wpsFileInfo.getFile().getName());
            fileModel.setFileext(wpsFileInfo.getFile().getFileext());
            fileModel.setFileSize(JUMPHelper.safeParseInt(wpsFileInfo.getFile().getSize()));
        }else{
            if(fileInfo != null){
                fileModel.setFilename(fileInfo.getName());
                fileModel.setFileext(fileInfo.getExtension());
                fileModel.setFileSize(fileInfo.getSize());
            }else{
                fileModel.setFilename(fileName);
                fileModel.setFileext(fileExt);
            }
        }

        fileModel.setSecretKey(secretKey);
        fileModel.setFileDownUrl(fileDownUrl);
        fileModel.setExtflag(FileUtil.getFileExt(fileModel.getFileext()));

        bundle.putSerializable("LIBRARY_FILE_ENTITY_MARK", fileModel);

        DispatchManager.getInstance().dispatchEvent(DispatchAction.SHARE_ESN, activity, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                fragment.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Gets a share code for the file first, then sends a file-share chat message with it. The
     * name, extension and size follow the same priority as the other share methods, with size 0 in
     * the last case. A group user gives chat type "groupchat"; any other user gives "chat".
     */
    public void shareToChat(IUser toUser, String fromName) {
        String opFileName;
        String ext;
        int fileSize;
        if (wpsFileInfo != null && wpsFileInfo.getFile() != null) {
            opFileName = wpsFileInfo.getFile().getName();
            ext = wpsFileInfo.getFile().getFileext();
            fileSize = JUMPHelper.safeParseInt(wpsFileInfo.getFile().getSize());
        } else {
            if (fileInfo != null) {
                opFileName = fileInfo.getName();
                ext = fileInfo.getExtension();
                fileSize = fileInfo.getSize();
            } else {
                opFileName = fileName;
                ext = fileExt;
                fileSize = 0;
            }
        }

        String chatType;
        if (toUser instanceof IGroupUser) {
            chatType = "groupchat";
        } else {
            chatType = "chat";
        }

        WpsManager.getInstance().getFileShareCode(String.valueOf(fileId), "", new ExecCallback<JavaRespBean<FileShareCode>>() {
            @Override
            public void onPreExecute() {
                statusData.postValue(9);
            }

            @Override
            public void onResult(int total, JavaRespBean<FileShareCode> dataResponse) {
                // Success needs total 1, code 200 and non-null data; anything else, or an empty
                // share code, posts 11.
                if (total == 1 && dataResponse != null && dataResponse.getCode() == 200L && dataResponse.getData() != null) {
                    FileShareCode data = dataResponse.getData();
                    if(TextUtils.isEmpty(data.getShareCode())){
                        statusData.postValue(11);
                    }else{
                        // The local boolean named fileExt hides the field inside this callback. It
                        // is true only when a stored chat message exists and its content is marked
                        // as a file edit.
                        YYMessage message = TextUtils.isEmpty(chatMessageId) ? null : YYIMChatDBUtil.getMessageId(chatMessageId);

                        boolean fileExt = message != null && message.getChatContent().isFileEdit();
                        YYIMChatManager.getInstance().sendFileShareMessage(toUser.getId(), chatType, fromName,
                                String.valueOf(fileId), opFileName, data.getShareCode(), fileExt, fileDownUrl, secretKey,
                                ext, fileSize, sourceType, new YYIMCallBack() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        statusData.postValue(13);
                                    }

                                    @Override
                                    public void onError(int code, String error) {
                                        statusData.postValue(12);
                                    }

                                    @Override
                                    public void onProgress(int progress, String status) {
                                    }
                                });
                    }
                }else{
                    statusData.postValue(11);
                }
            }
        });
    }


    /**
     * Share mark 8 and a plain startActivity, so no result comes back, unlike shareToEsnForResult.
     */
    public void shareToEsn(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("SHARE_MARK", 8);

        FileModel fileModel = new FileModel();
        fileModel.setFid(String.valueOf(fileId));
        if (wpsFileInfo != null && wpsFileInfo.getFile() != null) {
            fileModel.setFilename(wpsFileInfo.getFile().getName());
            fileModel.setFileext(wpsFileInfo.getFile().getFileext());
            fileModel.setFileSize(JUMPHelper.safeParseInt(wpsFileInfo.getFile().getSize()));
        }else{
            if(fileInfo != null){
                fileModel.setFilename(fileInfo.getName());
                fileModel.setFileext(fileInfo.getExtension());
                fileModel.setFileSize(fileInfo.getSize());
            }else{
                fileModel.setFilename(fileName);
                fileModel.setFileext(fileExt);
            }
        }

        fileModel.setSecretKey(secretKey);
        fileModel.setFileDownUrl(fileDownUrl);
        fileModel.setExtflag(FileUtil.getFileExt(fileModel.getFileext()));

        bundle.putSerializable("LIBRARY_FILE_ENTITY_MARK", fileModel);

        DispatchManager.getInstance().dispatchEvent(DispatchAction.SHARE_ESN, activity, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                activity.startActivity(intent);
            }

        });
    }

    /**
     * Only chat files can be favourited: an empty message id posts 7 at once without a request.
     */
    public void favoriteMessage() {
        if (TextUtils.isEmpty(chatMessageId)) {
            statusData.setValue(7);
        } else {
            FavManager.favoriteMessage(chatMessageId, new YYIMSimpleCallBack<BaseRespBean>() {
                @Override
                public void onSuccess(BaseRespBean baseRespBean) {
                    statusData.postValue(6);
                }

                @Override
                public void onError(int code, String desc) {
                    statusData.postValue(8);
                }
            });
        }
    }

    /**
     * Example: fileId 0 with a key set selects the open preview, while fileId 5 uses the regular
     * preview even with a key.
     */
    private boolean isOpenPreview() {
        return fileId <= 0 && !TextUtils.isEmpty(openKey);
    }

    /**
     * Needs both the local flag and a loaded ACL that allows forwarding; before any preview load
     * this returns false.
     */
    public boolean canTranspond() {
        if (!transpondEnabled) {
            return false;
        }
        return fileAcl != null ? fileAcl.isTranspond() : false;
    }

    public void loadPreview() {
        if (isOpenPreview()) {
            loadOpenPreviewInfo();
        } else {
            loadPreviewInfo();
        }
    }

    /**
     * Posts 9 when the request starts. A failed check, missing data or a missing ACL posts 10 and
     * stops. The response data is cast to WpsDocInfo, and later to EditDocInfo or PreviewDocInfo
     * depending on editMode, so the server object must be of the matching type.
     */
    public void loadPreviewInfo() {
        WpsManager.getInstance().getPreviewFileInfo(fileId, fileDownUrl, sourceType, previewMode, editMode, fileName, previewRef, sourceUrl, new ExecCallback<JavaRespBean>() {
            @Override
            public void onPreExecute() {
                statusData.postValue(9);
            }

            @Override
            public void onResult(int total, JavaRespBean dataResponse) {
                if (!ResponseHelper.checkStatusAndJavaResponse(YouPuApplication.getContext(), total, dataResponse, false, false)) {
                    statusData.postValue(10);
                    return;
                }
                // This code posts only the server message, with no status 10, so observers must
                // treat the message as the end of loading.
                if(dataResponse.getCode() == 1090003500001L){
                    messageData.postValue(dataResponse.getMessage());
                    return;
                }
                WpsDocInfo wpsDocInfo = (WpsDocInfo) dataResponse.getData();
                if (wpsDocInfo == null) {
                    statusData.postValue(10);
                    return;
                }


                // fileInfo is replaced even with null. A non-numeric id parses to 0, which then
                // becomes fileId when previewRef is set.
                fileInfo = wpsDocInfo.getFileInfo();
                if(fileInfo != null) {
                    if (!TextUtils.isEmpty(previewRef)) {
                        fileId = StringUtil.parseInt(fileInfo.getId(), 0);
                    }
                }

                fileAcl = wpsDocInfo.getFileAcl();
                if (fileAcl == null) {
                    statusData.postValue(10);
                    return;
                }
                // In edit mode the screen is already editing, so editable is posted false.
                if(editMode){
                    editableData.postValue(false);
                }else{
                    editableData.postValue(fileAcl.isEdit());
                }
                if (!wpsDocInfo.isNeedWait()) {
                    // 可直接预览.
                    if (editMode) {
                        EditDocInfo editDocInfo = (EditDocInfo) dataResponse.getData();
                        if (editDocInfo == null) {
                            statusData.postValue(10);
                        } else {
                            // An empty edit URL still posts 10 but leaves urlData unchanged.
                            if (!TextUtils.isEmpty(editDocInfo.getEditUrl())) {
                                urlData.postValue(editDocInfo.getEditUrl());
                            }
                            statusData.postValue(10);
                        }
                    } else {
                        PreviewDocInfo docInfo = (PreviewDocInfo) dataResponse.getData();
                        if (docInfo == null) {
                            statusData.postValue(10);
                        } else {
                            urlData.postValue(docInfo.getPreviewUrl());
                            statusData.postValue(10);
                        }
                    }
                } else {
                    // When the server must prepare the document, waitTime and statusUrl go to
                    // getRealUrl. The edit branch passes true and the ACL's edit flag, while the
                    // preview branch passes false twice. Status 10 is posted before the URL, and
                    // the URL only when total is 1.
                    if (editMode) {
                        long waitTime = wpsDocInfo.getWaitTime();
                        String statusUrl = wpsDocInfo.getStatusUrl();
                        //需要等待异步返回
                        boolean canEdit = fileAcl.isEdit();
                        WpsManager.getInstance().getRealUrl(true, waitTime, statusUrl, canEdit, new ExecCallback<String>() {
                            @Override
                            public void onPreExecute() {
                            }

                            @Override
                            public void onResult(int total, String result) {
                                statusData.postValue(10);
                                if (total == 1) {
                                    urlData.postValue(result);
                                }
                            }
                        });
                    } else {
                        long waitTime = wpsDocInfo.getWaitTime();
                        String statusUrl = wpsDocInfo.getStatusUrl();
                        WpsManager.getInstance().getRealUrl(false, waitTime, statusUrl, false, new ExecCallback<String>() {
                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void onResult(int total, String result) {
                                statusData.postValue(10);
                                if (total == 1) {
                                    urlData.postValue(result);
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Unlike loadPreviewInfo, this passes 0 for the source type, never touches fileInfo and always
     * posts editable false. fileAcl is replaced, possibly with null.
     */
    public void loadOpenPreviewInfo() {
        WpsManager.getInstance().getOpenPreviewFileInfo(openKey, fileId, fileDownUrl, 0, fileName, sourceUrl, new ExecCallback<JavaRespBean<OpenPreviewInfo>>() {
            @Override
            public void onPreExecute() {
                statusData.postValue(9);
            }

            @Override
            public void onResult(int total, JavaRespBean<OpenPreviewInfo> dataResponse) {
                if (!ResponseHelper.checkStatusAndJavaResponse(YouPuApplication.getContext(), total, dataResponse, false, false)) {
                    statusData.postValue(10);
                    return;
                }

                OpenPreviewInfo previewDocInfo = dataResponse.getData();
                if (previewDocInfo == null) {
                    statusData.postValue(10);
                    return;
                }

                fileAcl = previewDocInfo.getFileAcl();
                editableData.postValue(false);
                if (!previewDocInfo.isNeedWait()) {
                    // 可直接预览.
                    urlData.postValue(previewDocInfo.getPreviewUrl());
                    statusData.postValue(10);
                } else {
                    long waitTime = previewDocInfo.getWaitTime();
                    String statusUrl = previewDocInfo.getStatusUrl();
                    // Status 10 comes first; the resolved URL follows only when total is 1.
                    WpsManager.getInstance().getRealUrl(false, waitTime, statusUrl, false, new ExecCallback<String>() {
                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onResult(int total, String result) {
                            statusData.postValue(10);
                            if (total == 1) {
                                urlData.postValue(result);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Filled by loadFileInfo, possibly with null. When it holds a file, its name and extension win
     * in startDownload, openFile and both share paths.
     */
    private WpsFileInfo wpsFileInfo;

    /**
     * The parameters hide the fields of the same name: the request uses the passed fileId, and the
     * fileId field stays unchanged. A missing file or ACL gives canDownload false, and otherwise a
     * download flag of 0 gives false.
     */
    public void loadFileInfo(int sourceType, int fileId) {
        if (fileId == 0) {
            // 未关联组织文件，则可以下载.
            canDownload = true;
            return;
        }

        WpsManager.getInstance().getOneFileInfo(fileId, sourceType, new ExecCallback<WpsFileInfo>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(int total, WpsFileInfo dataResponse) {
                wpsFileInfo = dataResponse;
                if (wpsFileInfo != null && wpsFileInfo.getFile() != null && wpsFileInfo.getFile().getUserAcl() != null) {
                    canDownload = wpsFileInfo.getFile().getUserAcl().getDownload() != 0;
                } else {
                    canDownload = false;
                }
                // Status 3 on fileStatus tells the screen that downloading is disallowed before
                // loadedData turns true.
                if(!canDownload){
                    getFileStatus().postValue(3);
                }
                loadedData.postValue(true);

            }
        });
    }

    /**
     * Takes the text after the last dot of fileName. Example: "report.docx" has its dot at 6, so
     * index becomes 7 and the result is "docx". With no dot, lastIndexOf gives -1, index 0, and
     * the whole name is returned. A trailing dot gives "".
     */
    public String getFileExtension(){
        String fileName = this.fileName;
        if(TextUtils.isEmpty(fileName)){
            return "";
        }
        int index = fileName.lastIndexOf(".");
        index = index + 1;
        if(fileName.length() >= index) {
            fileName = fileName.substring(index);
            return fileName;
        }else{
            return "";
        }
    }

    /**
     * Maps the extension to FileUtil's type number; downloadCallback uses it to pick type 7 files
     * for the image-storage copy.
     */
    public int getFileType(){
        return FileUtil.getFileExt(getFileExtension());
    }

    /**
     * Returns false whatever the state.
     */
    public boolean isAllowedPreview(){
        return false;
    }

}
