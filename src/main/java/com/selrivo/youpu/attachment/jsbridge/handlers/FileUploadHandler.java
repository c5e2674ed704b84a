/*
 * Receives an attachment from the page as Base64 text and writes it to local storage, either in
 * one call or as pieces written at offsets into a preallocated file. getInstance hands out one
 * shared instance, and every call replaces the static response callback, so replies go to
 * whichever callback was stored last. Piece writes run on the thread pool but are serialized by
 * locking the handler. The handler keeps open files and remaining-piece counts per fileid in maps,
 * and mirrors each count in preferences. When a file's count reaches zero, the file is closed, its
 * progress is cleared, the page gets a reply, and the file is shown or opened.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.selrivo.youpu.attachment.StoragePathConstants;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.util.AttachmentUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.BufferedRandomAccessFile;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 分片上传或一次上传完成
 *
 */
public class FileUploadHandler extends BaseJsHandler {

    /**
     * volatile is needed by the double-checked locking in getInstance.
     */
    private static volatile FileUploadHandler instance;
    /**
     * Static, and overwritten by the constructor and by every getInstance call. Each reply reads
     * it when the reply is sent.
     */
    private static WVJBWebViewClient.WVJBResponseCallback responseCallback;
    /**
     * The handle of the piece currently being written. It is shared across tasks and is only used
     * under the handler's lock.
     */
    BufferedRandomAccessFile randomAccessFile = null;
    /**
     * One open file per fileid, so later pieces of the same upload reuse the handle created by the
     * first piece.
     */
    private Map<String, BufferedRandomAccessFile> openFiles = new HashMap<String, BufferedRandomAccessFile>();
    private PieceUploadTask pieceTask = null;
    /**
     * Remaining piece count per fileid, kept in memory. saveProgress mirrors it to preferences.
     */
    private Map<String, Integer> pieceCounts = new HashMap<String, Integer>();

    private FileUploadHandler(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
        FileUploadHandler.responseCallback = responseCallback;
    }

    /**
     * The callback argument builds the instance only on the first call, but it is stored
     * statically on every call.
     */
    public static FileUploadHandler getInstance(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        if (null == instance) {
            synchronized (FileUploadHandler.class) {
                if (null == instance) {
                    instance = new FileUploadHandler(responseCallback);
                }
            }
        }
        FileUploadHandler.responseCallback = responseCallback;
        return instance;
    }

    @Override
    public void handle(final WebBrowserView attachment, JSONObject data) {
        final boolean ispiece = data.optBoolean("ispiece");
        final String filetype = data.optString("filetype");
        final String fileid = data.optString("fileid");
        final String content = data.optString("content");
        final String filenamearray = data.optString("filenamearray");
        final boolean isshowexif = data.optBoolean("isshowexif", false);

        // A bad name gets a state 0 reply through the main thread, and nothing is written.
        if (!isPlainFileName(fileid, filetype)) {
            callbackFailure();
            return;
        }

        if (ispiece) {
            // optInt returns 0 for an absent key, so a missing offset writes at the start of the
            // file.
            final int totalSize = data.optInt("totalsize");
            final int piececount = data.optInt("piececount");
            final int offset = data.optInt("offset");

            // Each call gets its own task object carrying that piece's parameters.
            final PieceUploadTask pieceTask = new PieceUploadTask();
            pieceTask.setAttachment(attachment);
            pieceTask.setContent(content);
            pieceTask.setFileId(fileid);
            pieceTask.setOffset(offset);
            pieceTask.setFileType(filetype);
            pieceTask.setPieceCount(piececount);
            pieceTask.setTotalSize(totalSize);
            pieceTask.setFileNameArray(filenamearray);
            pieceTask.setShowExif(isshowexif);

            CommonThreadPoolExecutor.getInstance().execute(pieceTask);
        } else {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 保存文件
                    final Jmodel jmodel = new Jmodel();
                    Map<String, Object> map = new HashMap<>();
                    byte[] fileBytes = Base64.decode(content, Base64.NO_WRAP);// 获得了文件流
                    // state is 1 when writeFile returns a file. The file is still shown or opened
                    // after the reply, whatever the state.
                    File file = FileUtil.writeFile(fileBytes, StoragePathConstants.u8StoragePath, fileid + "." + filetype);
                    map.put("state", file == null ? 0 : 1);
                    map.put("file_bytes", "");
                    jmodel.setData(map);
                    if (null != responseCallback) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                responseCallback.callback(GsonUtils.toJson(jmodel));
                                if (AttachmentUtil.isImageExtension(filetype)) {
                                    AttachmentUtil.showImageScan(attachment.getHostFragment(), fileid, filetype, filenamearray, isshowexif);
                                } else {
                                    AttachmentUtil.openAttachment(attachment.getHostFragment(), fileid, filetype);
                                }
                            }
                        });
                    }

                }
            });


        }
    }

    @Override
    public boolean isBlocking() {
        AttachmentUtil.hideAudioPlayer();
        return super.isBlocking();
    }

    /**
     * Compares the joined name with File.getName() to reject path separators. For example, "dir/x"
     * with type "pdf" yields "x.pdf", which is not "dir/x.pdf". A part equal to ".." is refused
     * separately.
     */
    private static boolean isPlainFileName(String fileid, String filetype) {
        String name = fileid + "." + filetype;
        return new File(name).getName().equals(name) && !"..".equals(fileid) && !"..".equals(filetype);
    }

    /**
     * The failure reply is always posted to the main thread, whether the failure came from the
     * pool or from handle.
     */
    private void callbackFailure() {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Jmodel jmodel = new Jmodel();
                Map<String, Object> map = new HashMap<>();
                map.put("state", 0);
                map.put("file_bytes", "");
                jmodel.setData(map);
                if (null != responseCallback) {
                    responseCallback.callback(GsonUtils.toJson(jmodel));
                }
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do noting
    }

    /**
     * Holds one piece's parameters. run executes on a pool thread while holding the outer
     * handler's lock.
     */
    class PieceUploadTask implements Runnable {
        private String content;
        private String fileId;
        private String fileType;
        private int pieceCount;
        private int totalSize;
        private int offset;
        private String fileNameArray;
        private boolean showExif;
        private WebBrowserView attachment;

        @Override
        public void run() {
            // Locking the outer instance serializes all pieces, because randomAccessFile and both
            // maps are shared between tasks.
            synchronized (FileUploadHandler.this) {
                // Starts at -1, so the finally block completes the upload only when a successful
                // write has brought the count to exactly 0.
                int progress = -1;
                File file = null;
                try {
                    randomAccessFile = openFiles.get(fileId);
                    String filePath = AttachmentUtil.createFilePath(fileId, fileType);
                    file = new File(filePath);
                    // 获取目标文件
                    if (!file.exists() || null == randomAccessFile) {
                        file.createNewFile();
                        progress = pieceCount;
                        saveProgress(progress);
                        // 创建随机读写文件
                        randomAccessFile = new BufferedRandomAccessFile(file, "rwd", 8192);
                        openFiles.put(fileId, randomAccessFile);
                        // 设置文件初始大小
                        randomAccessFile.setLength(totalSize);
                    } else {
                        // Returns -1 when no count is stored for this fileid.
                        progress = getWrittenCount();
                    }
                    // 根据偏移量，写入每次的文件块
                    randomAccessFile.seek(offset);
                    byte[] fileBytes = Base64.decode(content, Base64.NO_WRAP);// 获得了文件流
                    randomAccessFile.write(fileBytes, 0, fileBytes.length);
                    // Each written piece lowers the count by one. For example, with pieceCount 3,
                    // the first call saves 3 and then 2, the second saves 1, and the third reaches
                    // 0 and completes the upload.
                    progress--;
                    saveProgress(progress);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (null != randomAccessFile) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                    clearProgress();
                    callbackFailure();
                } finally {
                    // Completion runs only for the piece that brings the count to zero.
                    if (null != randomAccessFile && progress == 0) {
                        try {
                            randomAccessFile.close();
                            clearProgress();
                            Log.e(FileUploadHandler.class.getSimpleName(), fileId + "完成" + progress);
                            final Jmodel jmodel = new Jmodel();
                            Map<String, Object> map = new HashMap<>();
                            // state is 1 only if the file still exists after closing.
                            map.put("state", file == null || !file.exists() ? 0 : 1);
                            map.put("file_bytes", "");
                            jmodel.setData(map);
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback is checked when the posted runnable runs. The
                                    // file is shown or opened only if a callback is present.
                                    if (null != responseCallback) {
                                        responseCallback.callback(GsonUtils.toJson(jmodel));
                                        if (AttachmentUtil.isImageExtension(fileType)) {
                                            AttachmentUtil.showImageScan(attachment.getHostFragment(), fileId, fileType, fileNameArray, showExif);
                                        } else {
                                            AttachmentUtil.openAttachment(attachment.getHostFragment(), fileId, fileType);
                                        }

                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            clearProgress();
                            callbackFailure();
                        }
                    }
                }
            }
        }

        private int getWrittenCount() {//从缓存取剩余未写入的分片数量
            Integer count = pieceCounts.get(fileId);
            return null != count ? count : -1;
        }

        /**
         * A count of zero or below removes the preference entry instead of storing it, so a stored
         * entry always means pieces remain.
         */
        private void saveProgress(int progress) {// 保存分片上传进度
            pieceCounts.put(fileId, progress);
            if (progress <= 0) {
                AttachmentUtil.removePreference(attachment.getContext(), fileId);
            } else {
                AttachmentUtil.saveIntPreference(attachment.getContext(), fileId, progress);
            }
        }

        /**
         * Clears the shared handle, the map entries and the preference, but does not close the
         * file, so callers close it first.
         */
        private void clearProgress() {// 结束上传后，清除进度
            randomAccessFile = null;
            openFiles.remove(fileId);
            pieceCounts.remove(fileId);
            AttachmentUtil.removePreference(attachment.getContext(), fileId);
        }

        public void setAttachment(WebBrowserView attachment) {
            this.attachment = attachment;
        }

        private void setFileId(String fileId) {
            this.fileId = fileId;
        }

        private void setPieceCount(int pieceCount) {
            this.pieceCount = pieceCount;
        }

        private void setFileType(String fileType) {
            this.fileType = fileType;
        }

        private void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        private void setContent(String content) {
            this.content = content;
        }

        public void setFileNameArray(String fileNameArray) {
            this.fileNameArray = fileNameArray;
        }

        public void setShowExif(boolean showExif) {
            this.showExif = showExif;
        }
    }
}
