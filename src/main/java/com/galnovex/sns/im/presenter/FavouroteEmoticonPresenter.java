/*
 * Adds and removes favourite emoticons, keeping the server-facing handler, the local database and
 * EmoticonManager in step. Adding is a chain of callbacks. The image is compressed unless it is a
 * GIF, then uploaded as a cloud file. The result is turned into original and thumbnail URLs, using
 * a session token when the returned URL is relative. These are registered through
 * EmoticonDataHandler.uploadNewEmoticon, and the entity is then stored and cached locally.
 * Deleting asks EmoticonDataHandler first and updates EmoticonManager only after it reports
 * success. Each step forwards errors to the caller's callback when one is given.
 */
package com.galnovex.sns.im.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.MessageResUploadTask;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class FavouroteEmoticonPresenter {

    /**
     * Local emoticon state changes only after EmoticonDataHandler reports success, so a failed
     * delete leaves EmoticonManager as it was.
     */
    public void deleteFavouriteEmoticon(final List<String> emoticonIds, final YYIMCallBack callBack) {
        EmoticonDataHandler.deleteFavouriteEmoticon(emoticonIds, new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {
                EmoticonManager.getInstance().deleteFavouriteEmoticon(emoticonIds);
                if (callBack != null) {
                    callBack.onSuccess(o);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onProgress(int process, String s) {

            }
        });
    }

    /**
     * uploadEmoticonImage returns a String array of original URL, thumbnail URL and file type,
     * which feed uploadNewEmoticon in that order. A null result ends the chain without calling
     * callBack.
     */
    public void uploadFavouriteEmoticon(final String filePath, final YYIMCallBack callBack) {
        uploadEmoticonImage(filePath, new YYIMCallBack() {
            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    String[] arr = (String[]) obj;
                    EmoticonDataHandler.uploadNewEmoticon(arr[0], arr[1], "", arr[2], new YYIMCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            // Only an EmoticonEntity result is completed and returned; any other
                            // success value is dropped without a callback.
                            if (o instanceof EmoticonEntity) {
                                EmoticonEntity entity = ((EmoticonEntity) o);
                                // Puts the entity in the favourites album and keeps the caller's
                                // file, not the compressed copy, as its local path.
                                entity.setAlbumId("favourite_emoticon_set");
                                entity.setLocalPath(filePath);
                                // The sequence is the current time in whole seconds, so a newer
                                // favourite gets a larger value; for example, 90,500 ms becomes
                                // 90.
                                entity.setSequence((int) (System.currentTimeMillis() / 1000));
                                YYIMChatDBUtil.insertOrUpdateEmoticon(entity, false);
                                EmoticonManager.getInstance().saveFavouriteEmoticonFiles(entity);
                                if (callBack != null)
                                    callBack.onSuccess(entity);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            if (callBack != null)
                                callBack.onError(i, s);
                        }

                        @Override
                        public void onProgress(int process, String s) {

                        }
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
                if (callBack != null)
                    callBack.onError(i, s);
            }

            @Override
            public void onProgress(int process, String s) {

            }
        });
    }

    /**
     * Works on a copy in the external cache, or in the reserved storage path when there is no
     * external cache. It reports a String array of original URL, thumbnail URL and file type.
     */
    private void uploadEmoticonImage(String path, final YYIMCallBack yyimCallBack) {
        final String identifier = UUID.randomUUID().toString().replaceAll("-", "");
        final String originalPath;
        final String sourcePath = path;
        // Only non-GIF files are decoded, scaled to the screen size and recompressed; a GIF is
        // uploaded as it is.
        if (!TextUtils.equals(FileUtil.getFileType(path).toLowerCase(), "gif")) {
            String cacheDir = ESNBaseApplication.getContext().getExternalCacheDir() != null ? ESNBaseApplication.getContext().getExternalCacheDir().getAbsolutePath() : StorageUtil.getReservedStoragePath("").getAbsolutePath();
            String newImgPath = new File(cacheDir, identifier + "." + FileUtil.getFileType(path)).getPath();
            Bitmap bitmap = BitmapUtils.getSmallBitmapForPath(ESNBaseApplication.getContext(), path, DensityUtils.getScreenWidth(ESNBaseApplication.getContext()), DensityUtils.getScreenHeight(ESNBaseApplication.getContext()));
            try {
                // 200 is passed here, against 250 for report pictures. On an IOException, path
                // stays the source file.
                BitmapUtils.compressAndGenImage(bitmap, newImgPath, 200);
                path = newImgPath;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Holds the path actually uploaded: the compressed copy when compression succeeded,
        // otherwise the source. Only the compressed copy is deleted after the upload.
        originalPath = path;
        YYIMChatManager.getInstance().uploadCloudFileWithRes("", path, MessageResUploadTask.MediaType.image, new YYIMCallBack() {

            @Override
            public void onSuccess(Object obj) {
                if (yyimCallBack != null) {
                    // The type is read from the uploaded path, which has the same extension as the
                    // source because the copy is named with the source's type.
                    String type = FileUtil.getFileType(originalPath);
                    // The copy is deleted only when it differs from the source, so the caller's
                    // own file is never removed.
                    if (!TextUtils.equals(originalPath, sourcePath))
                        FileUtil.deleteFile(new File(originalPath));
                    final String remoteUrl = (String) obj;
                    // An absolute URL is used as is, with the thumbnail at the same URL plus
                    // ".thumb.jpg". A relative one needs a token to build both download URLs.
                    if (JUMPHelper.isAbsoluteUrl(remoteUrl)) {
                        String[] arr = new String[]{remoteUrl, remoteUrl + ".thumb.jpg", type};
                        yyimCallBack.onSuccess(arr);
                    } else {
                        // getToken is asynchronous, so the array may reach yyimCallBack after this
                        // onSuccess has returned. A token failure passes its own code and message
                        // through.
                        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
                            @Override
                            public void onSuccess(String token) {
                                String[] arr = new String[]{JUMPHelper.getFullFileUrl(remoteUrl, token, MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal()),
                                        JUMPHelper.getFullFileUrl(remoteUrl, token, MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal()), type};
                                yyimCallBack.onSuccess(arr);
                            }

                            @Override
                            public void onError(int code, String message) {
                                yyimCallBack.onError(code, message);
                            }

                            @Override
                            public void onProgress(int process, String message) {

                            }
                        });
                    }

                }
            }

            @Override
            public void onError(int code, String message) {
                if (!TextUtils.equals(originalPath, sourcePath))
                    FileUtil.deleteFile(new File(originalPath));
                if (yyimCallBack != null) {
                    // The upload's own code and message are replaced with -1 and a fixed text.
                    yyimCallBack.onError(-1, "upload file failed");
                }
            }

            @Override
            public void onProgress(int process, String message) {

            }
        });
    }
}
