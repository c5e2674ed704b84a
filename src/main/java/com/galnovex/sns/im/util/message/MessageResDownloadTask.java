/*
 * Downloads message attachments over HTTP and records the local path in the chat or
 * combined-message tables. The public overloads resolve the attachment id, extension and type from
 * a message. They wrap the caller's callback so the database row is updated before the caller is
 * told. All of them reach the string-based doDownLoad, which picks a local file, builds the URL
 * and hands both to doRealDownload. A partly downloaded file is resumed from its current length
 * through a Range header. The request runs synchronously on the calling thread, or on whatever
 * thread delivers the session token.
 */
package com.galnovex.sns.im.util.message;

import android.content.ContentValues;
import android.net.Uri;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.CombineMessageDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.FileCallBack;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.File;

public class MessageResDownloadTask {
    private final static String TAG =
            MessageResDownloadTask.class.getSimpleName();
    /**
     * Eagerly built single instance. The class holds no per-download state, so concurrent
     * downloads share it.
     */
    private final static MessageResDownloadTask instance = new MessageResDownloadTask();

    public static MessageResDownloadTask getInstance() {
        return instance;
    }

    private MessageResDownloadTask() {

    }

    /**
     * 去下载文件
     *
     * @param destDir         用于确定本地路径的会话id
     * @param attachId        附件id
     * @param attachExtension 附件后缀
     * @param attachType      附件类型
     * @param downloadMark    下载标示, DownloadMark的序号
     */
    public void doDownLoad(String destDir, final String attachId, String attachExtension,
                           final int attachType, int downloadMark, final ResHttpCallBack.ResDownloadCallBack callBack) {
        YYIMLogger.v(MessageResDownloadTask.class.getName(), "MessageResDownloadTask syncDownLoad");

        // Stays 0 when no local file exists yet, which makes the Range header "bytes=0-" and
        // requests the whole resource.
        long downloadedSize = 0;


        // The same destDir, attachId, type, extension and mark always map to the same path, so a
        // second call finds the earlier partial file. If it holds 4096 bytes, the request asks for
        // "bytes=4096-".
        File file = new File(JUMPHelper.getLocalPathByAttachId(destDir,attachId,attachType,attachExtension,downloadMark));
        if (file.exists()) {
            downloadedSize = file.length();
        }

        // Adapts the HTTP layer's file callback to the caller's callback. Each method checks for
        // null because callBack is optional.
        FileCallBack fileCallBack = new FileCallBack(file) {
            @Override
            public void onProgress(int total, int current) {
                if (callBack != null) {
                    callBack.onProgress(total, current);
                }
            }

            @Override
            public void onError(Request request, Throwable e) {
                YYIMLogger.d("下载失败！", e);
                if (callBack != null) {
                    callBack.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(File response) {
                if (callBack != null) {
                    callBack.onSuccess(response.getAbsolutePath());
                }

            }
        };


        // Absolute URLs are fetched directly, without a token. Variants are chosen by suffix: a
        // compressed image (type 8) gets ".compress.jpg", and both thumbnail marks get
        // ".thumb.jpg". Any other mark, or a compressed mark on a non-image type, uses the URL
        // unchanged.
        if(JUMPHelper.isAbsoluteUrl(attachId)) {
            String url = JUMPHelper.getFullFilePath(attachId);
            if(downloadMark == DownloadMark.DOWNLOAD_COMPRESS.ordinal() && attachType == 8){
                url = url + ".compress.jpg";
            }
            else if(downloadMark == DownloadMark.DOWNLOAD_THRUMB.ordinal()) {
                url = url + ".thumb.jpg";
            }
            else if(downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                url = url + ".thumb.jpg";
            }
            doRealDownload(url, fileCallBack, downloadedSize);
        } else {
            // Other ids need a session token, so the download only starts once getToken succeeds.
            // The locals are copied to finals for use inside the callback.
            final String pathUrl = JUMPHelper.getFullFilePath(attachId);
            final long finalDownloadSize = downloadedSize;
            YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                @Override
                public void onSuccess(String object) {
                    // The query string is appended with "&", so pathUrl from getFullFilePath must
                    // already contain a "?".
                    String url = pathUrl+"&token=" + object +"&downloader=" + JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                    // Maps attachment types to the upload side's MediaType ordinals: 8 to image
                    // (1), 4 to file (2), 10 to micVideo (4). Other types send no mediaType.
                    if(attachType == 8){
                        url += "&mediaType="+MessageResUploadTask.MediaType.image.ordinal();
                    }else if(attachType == 4){
                        url += "&mediaType="+MessageResUploadTask.MediaType.file.ordinal();
                    }else if(attachType == 10){
                        url += "&mediaType="+MessageResUploadTask.MediaType.micVideo.ordinal();
                    }
                    // Here a thumbnail is requested with thumbnail=true for the compressed and
                    // video-thumbnail marks. DOWNLOAD_THRUMB adds nothing on this branch.
                    if (downloadMark == DownloadMark.DOWNLOAD_COMPRESS.ordinal() || downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                        url += "&thumbnail=true";
                    }
                    doRealDownload(url, fileCallBack, finalDownloadSize);
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // A token failure is reported as a download failure with a null request, since
                    // no HTTP request was made.
                    YYIMLogger.d("下载失败！", errorMessage);
                    if (callBack != null) {
                        callBack.onFailure(null, new Exception(errorMessage));
                    }
                }
            });
        }
    }

    /**
     * Executes the GET synchronously and routes the outcome into fileCallBack.
     * parseNetworkResponse produces the File passed to onSuccess, and any exception goes to
     * onError.
     */
    private void doRealDownload(String url, final FileCallBack fileCallBack, long downloadedSize){
        // Debug logging is wrapped in try blocks that swallow everything, so a failing provider
        // lookup can never abort or fail the download.
        try {
            if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()){
                YYIMLogger.i(TAG,"yyimnet download :" + maskToken(url));
            }
        } catch (Exception e) {
        }

        com.galnovex.sns.im.http.utils.builder.BaseBuilder builder = YYHttpClient.get()
                .url(url)
                .addHeader("Range", "bytes=" + downloadedSize + "-");

        Response response = null;
        try {
            response = builder.build().execute();
            fileCallBack.onSuccess(fileCallBack.parseNetworkResponse(response));
        } catch (Exception e) {
            fileCallBack.onError(null, e);
            try {
                if (YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()) {
                    YYIMLogger.i(TAG, "yyimnet download response :" + maskToken(url) + " ; exception " + e);
                }
            } catch (Exception e2) {
            }
            // Returns early so the success-path log below is written only when a response was
            // parsed.
            return;
        }

        try {
            if(YYIMProviderHandler.getInstance().getEsnApiProvider().isDebug()){
                YYIMLogger.i(TAG,"yyimnet download response :" + maskToken(url) + " ; " + response);
            }
        } catch (Exception e) {
        }

    }

    // 日志中隐藏token
    private static String maskToken(String url) {
        // Replaces each token value up to the next "&". For example, "x?a=1&token=abc&b=2" becomes
        // "x?a=1&token=***&b=2".
        return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
    }

    /**
     * 下载合并消息中的文件
     */
    public void downLoad(String chatGroupId, final YYCombineMessage yyMessage, final int downloadMark, final ResHttpCallBack.ResDownloadCallBack yyimcallback) {
        // The combined message's own content supplies the attachment fields, and chatGroupId picks
        // the local directory.
        doDownLoad(chatGroupId,yyMessage.getMessageContent().getAttachId(), yyMessage.getMessageContent().getFileExtension(), yyMessage.getMessageContent().getType(), downloadMark, new ResHttpCallBack.ResDownloadCallBack() {

            @Override
            public void onProgress(int total, int current) {
                if (yyimcallback != null) {
                    yyimcallback.onProgress(total, current);
                }
            }

            @Override
            public void onFailure(com.galnovex.sns.im.http.Request request, Throwable e) {
                if (yyimcallback != null) {
                    yyimcallback.onFailure(request, e);
                }
            }

            @Override
            public void onSuccess(String object) {
                ContentValues values = new ContentValues();
                // Video thumbnails go to thumb_path. Every other mark overwrites res_path.
                if (downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                    values.put("thumb_path", object);
                } else {
                    values.put("res_path", object);
                }
                // Rows are scoped to both the message id and the current user's full id, so
                // another user's copy of the same message is not touched.
                YYIMDBHandler.getInstance().update(CombineMessageDBTable.CONTENT_URI, values, "id =? and user_id=?", new String[]{yyMessage.getId(), YYIMSessionManager.getInstance().getFullUserId()});
                YYIMDBNotifier.getInstance().notifyCombineMessage();
                if (yyimcallback != null) {
                    yyimcallback.onSuccess(object);
                }
            }
        });
    }

    public void doDownLoad(YYMessage message, int downloadMark, final ResHttpCallBack.ResDownloadCallBack callBack) {
        // Targets the chat-table row addressed by the message's local _id.
        doDownLoad(message, downloadMark, MessageDBTable.getContentURI(message.get_id()), callBack);
    }

    public void doDownLoad(final YYMessage entity, final int downloadMark, final Uri uri, final ResHttpCallBack.ResDownloadCallBack yyimcallback) {
        final String attachId = entity.getChatContent().getAttachId();
        String attachExtension = entity.getChatContent().getFileExtension();
        int attachType = entity.getChatContent().getType();
        // Messages of type 4 are marked with res_status 3 before the transfer starts. Success
        // later sets 1 and failure sets 2.
        if (entity.getType() == 4) {
            entity.setRes_status(3);
            YYIMChatDBUtil.updateMessage(uri, entity.toContentValues());
        }
        doDownLoad(entity.getChatGroupId(),attachId, attachExtension, attachType, downloadMark, new ResHttpCallBack.ResDownloadCallBack() {

            @Override
            public void onProgress(int total, int current) {
                if (yyimcallback != null) {
                    yyimcallback.onProgress(total, current);
                }
            }

            @Override
            public void onSuccess(String response) {
                YYIMLogger.d("下载成功！");

                ContentValues values = new ContentValues();
                // Column choice by mark: compressed image and video go to res_local, and both
                // thumbnail marks go to res_thumb_local. The else branch (DOWNLOAD_ORIGINAL)
                // always fills res_original_local. It also fills res_local unless the content's
                // original flag is 1.
                if (downloadMark == DownloadMark.DOWNLOAD_COMPRESS.ordinal() || downloadMark == DownloadMark.DOWNLOAD_VIDEO.ordinal()) {
                    values.put("res_local", response);
                } else if (downloadMark == DownloadMark.DOWNLOAD_THRUMB.ordinal() || downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
                    values.put("res_thumb_local", response);
                } else {
                    if(entity.getChatContent().getOriginal()!=1){
                        values.put("res_local", response);
                    }
                    values.put("res_original_local", response);
                }

                // A video thumbnail for a type-10 message leaves res_status unchanged. Every other
                // success sets it to 1.
                if (!(entity.getType() == 10 && downloadMark == DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal())) {
                    values.put("res_status", Integer.valueOf(1));
                }
                YYIMChatDBUtil.updateMessage(uri, values);
                // The in-memory entity gets res_local set to whichever file was downloaded before
                // the YYFile record is built from it.
                entity.setRes_local(response);
                YYIMChatDBUtil.insertFile(new YYFile(entity));

                if (yyimcallback != null) {
                    yyimcallback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Request request, Throwable error) {
                YYIMLogger.d(TAG, error);
                entity.setRes_status(2);
                // Persists the whole entity, so other fields changed in memory are written too.
                YYIMChatDBUtil.updateMessage(uri, entity.toContentValues());
                if (yyimcallback != null) {
                    yyimcallback.onFailure(request, error);
                }
            }
        });
    }

    /**
     * 附件下载标示
     *
     */
    public enum DownloadMark {
        /**
         * Callers pass these as ordinals: COMPRESS 0, ORIGINAL 1, THRUMB 2, VIDEO 3,
         * VIDEO_THUMBNAIL 4. Reordering or inserting constants changes the meaning of every int
         * mark.
         */
        DOWNLOAD_COMPRESS, DOWNLOAD_ORIGINAL, DOWNLOAD_THRUMB, DOWNLOAD_VIDEO, DOWNLOAD_VIDEO_THUMBNAIL;
    }


}
