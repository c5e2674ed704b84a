/*
 * Keeps per-user emoticon sets and favourite emoticons on device storage in step with the server.
 * Files go under <root>/<fullUserId>/<albumId>, and entities and their order go into the chat
 * database, with an "update_emoticon_list" broadcast after changes. A download starts with a
 * server call through EmoticonDataHandler. downloadEmoticonSet then re-sequences the stored sets
 * and hands an archive download to DownloadManager; the listener built by getNewDownLoadListener
 * unzips it on the IM thread pool before writing to the database. syncEmoticonList runs both
 * syncs, diffs the server id lists against the database and stores each next timestamp only after
 * the related downloads succeed.
 */
package com.galnovex.sns.im.ui.emoji;

import android.content.Context;
import android.text.TextUtils;

import com.galderel.http.download.AnnounceService;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.download.DownloadManager;
import com.galderel.http.download.DownloadConfig;
import com.galderel.http.download.FileDownloadTask;
import com.galderel.http.download.DownloadTask;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.ProgressListener;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.ZipUtils;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.entity.emoticon.EmoticonSetEntity;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.ui.emoji.data.EmoticonPageEntity;
import com.galnovex.sns.im.ui.emoji.data.EmoticonPageSetEntity;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.EmoticonPacketBean;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.MarkDownloadedResultBean;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.SyncEmoticonListBean;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.SyncFavouriteEmoticonIdBean;
import com.galnovex.sns.im.ui.emoji.interfaces.PageViewInstantiateListener;
import com.galnovex.sns.im.ui.emoji.util.EmoticonConstant;
import com.galnovex.sns.im.ui.emoji.util.ImageBase;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton reached through getInstance; the private constructor leaves
 * InstanceHolder as the only creator.
 */
public class EmoticonManager {
    private static final String FAVOURITE_EMOTICON_ADD_ICON_NAME = "im_favourite_emoticon_add";
    private static final String TAG = "EmoticonManager";
    /**
     * Serves both as the album id of favourite emoticons in the database and as the directory name
     * under the user's emoticon folder.
     */
    private String FAVOURITE_EMOTICON_SET = "favourite_emoticon_set";
    private String EMOTICON_PATH = "emoticon";

    /**
     * One executor shared by every startDownload call in this class, handed to DownloadManager
     * with each request.
     */
    private Executor mSingleThreadPool = Executors.newSingleThreadExecutor();

    private EmoticonManager() {
    }

    public static EmoticonManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Root shared by all users; the per-user and per-album parts are added by
     * getEmoticonPath(String).
     */
    public String getEmoticonRootPath() {
        return StorageUtil.getStoragePath(EMOTICON_PATH).getAbsolutePath();
    }

    /**
     * Builds <root>/<fullUserId>/<albumId> from the current session, so the same album id resolves
     * to a different folder after a user switch. albumId is joined unchecked, so callers test the
     * result with isInUserEmoticonDir before writing or deleting.
     */
    private String getEmoticonPath(String albumId) {
        String userFullId = YYIMSessionManager.getInstance().getFullUserId();
        return StorageUtil.getStoragePath(EMOTICON_PATH).getAbsolutePath() + "/" + userFullId + "/" + albumId;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first: an albumId of "../x" leaves
     * the user folder and yields false. The added separator means the user folder itself does not
     * count as inside; an IOException also yields false.
     */
    private boolean isInUserEmoticonDir(File file) {
        try {
            String userFullId = YYIMSessionManager.getInstance().getFullUserId();
            String root = new File(StorageUtil.getStoragePath(EMOTICON_PATH).getAbsolutePath() + "/" + userFullId).getCanonicalPath();
            return file.getCanonicalPath().startsWith(root + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Wraps the caller's listener so the archive is unpacked and recorded before the caller hears
     * of success; the caller's listener may be null.
     */
    private DownloadCallback getNewDownLoadListener(final DownloadCallback onDownloadingListener, final EmoticonSetEntity entity) {
        return new DownloadCallback() {

            @Override
            public void onDownloadSucc(AnnounceService announceService, final File file) {
                // Unzipping and database writes run on the IM thread pool, not on the thread that
                // delivered the download callback.
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        boolean isSuccess = false;
                        try {
                            File outDir = new File(getEmoticonPath(entity.getAlbumId()));
                            // If the target folder lies outside the user folder, no unzip happens
                            // and isSuccess stays false, so the failure branch runs.
                            if (isInUserEmoticonDir(outDir)) {
                                isSuccess = ZipUtils.unzipFile(file, outDir);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The archive is removed whether or not unpacking worked, so a failed set
                        // must be downloaded again from scratch.
                        file.delete();
                        // checkEmotionSetFiles always returns true, so the unzip result alone
                        // decides between failure and success here.
                        if (!checkEmotionSetFiles() || !isSuccess) {
                            if (onDownloadingListener != null) {
                                onDownloadingListener.onDownloadFailed(announceService, 0, "check file failed");
                            }
                            YYIMLogger.d(TAG, "download emoticon set fail" + entity.getAlbumId());
                            return;
                        }

                        // Each emoticon is stamped with the set's album id before insertion so
                        // per-album queries such as queryCurrentUserEmoticonList find it.
                        for (EmoticonEntity emoticonEntity : entity.getEmoticonList()) {
                            emoticonEntity.setAlbumId(entity.getAlbumId());
                            YYIMChatDBUtil.insertOrUpdateEmoticon(emoticonEntity, false);
                        }
                        // The set is flagged usable only after its emoticons are stored, and the
                        // broadcast follows the database writes.
                        entity.setCouldUse(true);
                        YYIMChatDBUtil.insertOrUpdateEmoticonSet(entity, false);
                        YYIMDBNotifier.sendBroadcast("update_emoticon_list", 1);
                        if (onDownloadingListener != null) {
                            // The file passed on has already been deleted; callers should treat it
                            // as a name only.
                            onDownloadingListener.onDownloadSucc(announceService, file);
                        }
                    }
                });
            }

            @Override
            public void onDownloadFailed(AnnounceService announceService, int i, String s) {
                if (onDownloadingListener != null) {
                    onDownloadingListener.onDownloadFailed(announceService, i, s);
                }
                YYIMLogger.d(TAG, "download emoticon set fail" + entity.getAlbumId());
            }
        };
    }

    /**
     * Same as the four-argument form with no YYIMCallBack.
     */
    public void beginDownLoadEmoticonSet(String albumId,
                                         final DownloadCallback onDownloadingListener,
                                         final ProgressListener onDownloadProgressListener) {
        beginDownLoadEmoticonSet(albumId, onDownloadingListener, onDownloadProgressListener, null);
    }

    public void beginDownLoadEmoticonSet(String albumId,
                                         final DownloadCallback onDownloadingListener,
                                         final ProgressListener onDownloadProgressListener,
                                         final YYIMCallBack callBack) {
        // An empty album id returns without calling any listener or callback.
        if (TextUtils.isEmpty(albumId)) {
            return;
        }
        // The server's MarkDownloadedResultBean, possibly null, goes straight to
        // downloadEmoticonSet, which returns silently on null, so no callback fires then.
        EmoticonDataHandler.beginToDownloadEmoticonSet(new ICallback<MarkDownloadedResultBean>() {
            @Override
            public void onResult(MarkDownloadedResultBean result) {
                EmoticonManager.getInstance().downloadEmoticonSet(result,
                        onDownloadingListener, onDownloadProgressListener, callBack);
            }
        }, albumId);
    }

    /**
     * Same as the four-argument form with no YYIMCallBack.
     */
    public void downloadEmoticonSet(MarkDownloadedResultBean resultBean,
                                    final DownloadCallback onDownloadingListener,
                                    final ProgressListener onDownloadProgressListener) {

        downloadEmoticonSet(resultBean, onDownloadingListener, onDownloadProgressListener, null);
    }

    public void downloadEmoticonSet(MarkDownloadedResultBean resultBean,
                                    final DownloadCallback onDownloadingListener,
                                    final ProgressListener onDownloadProgressListener,
                                    final YYIMCallBack callBack) {
        // Returns without notifying anyone when the bean or its ordered album id list is missing.
        if (resultBean == null || resultBean.albumIdList == null) {
            return;
        }
        final EmoticonSetEntity entity = resultBean.emoticonAlbumInfo;
        // Without a package url nothing can be fetched; the listener gets a placeholder
        // FileDownloadTask carrying only the album id, and callBack gets -1.
        if (entity.getPackageInfo() == null || TextUtils.isEmpty(entity.getPackageInfo().getUrl())) {
            if (onDownloadingListener != null) {
                onDownloadingListener.onDownloadFailed(new FileDownloadTask(null, new DownloadConfig(entity.getAlbumId(), null, (File) null, null, null), null, null), 0, "");
            }
            if (callBack != null) {
                callBack.onError(-1, "");
            }
            return;
        }
        // Sequence is the 1-based position in the server list: with albumIdList [a, b, c], album b
        // gets 2 and an unlisted album gets 4.
        entity.setSequence(findSortIndex(resultBean.albumIdList, entity.getAlbumId()));
        // Every stored set is re-sequenced against the same server list, and only rows whose
        // sequence changed are written back.
        List<EmoticonSetEntity> emoticonSetEntities = YYIMChatDBUtil.queryAllEmoticonList();
        for (EmoticonSetEntity setEntity : emoticonSetEntities) {
            int sort = findSortIndex(resultBean.albumIdList, setEntity.getAlbumId());
            if (sort != setEntity.getSequence()) {
                setEntity.setSequence(sort);
                YYIMChatDBUtil.insertOrUpdateEmoticonSet(setEntity, false);
            }
        }
        // Order of wrapping: the unzip listener runs first, then the caller's listener, then
        // callBack, via withCallBack.
        DownloadCallback newDownloadListener = getNewDownLoadListener(withCallBack(onDownloadingListener, callBack), entity);
        // When a download for this album id and url is already running, the new listeners are
        // attached to it and no second download starts.
        if (checkIsDownloading(ESNBaseApplication.getContext(), entity, newDownloadListener, onDownloadProgressListener)) {
            return;
        }
        DownLoadData downLoadData = new DownLoadData(entity.getName(), 0, 0, entity.getPackageInfo().getUrl(), 0, 0, 1, 0, "");
        // The extension comes from the url; an empty one or one longer than four characters falls
        // back to "zip", e.g. ".zip" stays "zip" but ".package" becomes "zip".
        String type = FileUtil.getFileType(entity.getPackageInfo().getUrl());
        if (TextUtils.isEmpty(type) || type.length() > 4) {
            type = "zip";
        }
        // The archive is saved inside the album folder as <albumId>.<type> and later unzipped into
        // that same folder.
        final File file = new File(getEmoticonPath(entity.getAlbumId()) + "/" + entity.getAlbumId() + "." + type);
        // On a path outside the user folder only onDownloadingListener hears of the failure;
        // callBack gets no call on this branch.
        if (!isInUserEmoticonDir(new File(getEmoticonPath(entity.getAlbumId()))) || !isInUserEmoticonDir(file)) {
            if (onDownloadingListener != null) {
                onDownloadingListener.onDownloadFailed(new FileDownloadTask(null, new DownloadConfig(entity.getAlbumId(), null, (File) null, null, null), null, null), 0, "");
            }
            return;
        }
        downLoadData.setExtflag(5);
        downLoadData.setRandomId(entity.getAlbumId());
        downLoadData.setIsPause(false);
        downLoadData.setFileType(0);
        DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(3,
                file, entity.getAlbumId(), entity.getPackageInfo().getUrl(), null,
                newDownloadListener, onDownloadProgressListener, downLoadData,
                mSingleThreadPool);
    }

    /**
     * Returns the listener unchanged when there is no callBack; otherwise each event goes to the
     * listener, if any, and then to callBack.
     */
    private DownloadCallback withCallBack(final DownloadCallback listener, final YYIMCallBack callBack) {
        if (callBack == null) {
            return listener;
        }
        return new DownloadCallback() {
            @Override
            public void onDownloadSucc(AnnounceService announceService, File file) {
                if (listener != null) {
                    listener.onDownloadSucc(announceService, file);
                }
                callBack.onSuccess("success");
            }

            @Override
            public void onDownloadFailed(AnnounceService announceService, int i, String s) {
                if (listener != null) {
                    listener.onDownloadFailed(announceService, i, s);
                }
                callBack.onError(i, s);
            }
        };
    }

    /**
     * Looks the task up by album id and package url, using "" as the url when package info is
     * missing. It returns true after moving the progress listener (through isItemCollected) and
     * the download listener onto the running task.
     */
    public boolean checkIsDownloading(Context context, EmoticonSetEntity entity, DownloadCallback listener, ProgressListener progressListener) {
        String url = entity.getPackageInfo() == null ? "" : entity.getPackageInfo().getUrl();
        AnnounceService downloadTask = DownloadManager.getInstance(context).getDownloadingTask(entity.getAlbumId(), url);
        if (downloadTask != null) {
            downloadTask.isItemCollected(progressListener);
            downloadTask.setListener(listener);
            return true;
        }
        return false;
    }

    /**
     * True when a database row exists for the album, whether or not the set is flagged usable.
     */
    public boolean checkIsDownload(String albumId) {
        return YYIMChatDBUtil.queryEmoticonSet(albumId) != null;
    }

    /**
     * 获取当前的所有使用中的表情包列表
     */
    public List<EmoticonPageSetEntity> getUsingEmotionSet(PageViewInstantiateListener pageViewInstantiateListener) {
        // Each stored set is paired with its emoticons from the database and turned into one page
        // set of 2 lines by EMOTICON_COLUMN_COUNT columns, with the delete button hidden.
        List<EmoticonSetEntity> setEntities = YYIMChatDBUtil.queryCurrentUserEmoticonSet();
        List<EmoticonPageSetEntity> pageSetEntities = new ArrayList<EmoticonPageSetEntity>();
        for (EmoticonSetEntity setEntity : setEntities) {
            List<EmoticonEntity> emoticonList = YYIMChatDBUtil.queryCurrentUserEmoticonList(setEntity.getAlbumId());
            setEntity.setEmoticonList(emoticonList);
            pageSetEntities.add(new EmoticonPageSetEntity.Builder()
                    .setLine(2)
                    .setRow(EmoticonConstant.EMOTICON_COLUMN_COUNT)
                    .setEmoticonList(setEntity.getEmoticonList())
                    .setAlbumId(setEntity.getAlbumId())
                    .setIPageViewInstantiateItem(pageViewInstantiateListener)
                    .setIconUri(getEmoticonSetIconUrl(setEntity))
                    .setShowDelBtn(EmoticonPageEntity.DelBtnStatus.INVISIBLE)
                    .build());
        }
        return pageSetEntities;
    }

    /**
     * 获取表情包的图标
     *
     * @return 如果本地图片存在， 返回本地图标， 否则返回网络地址
     */
    public String getEmoticonSetIconUrl(EmoticonSetEntity setEntity) {
        // The local icon is <albumFolder>/<albumId>.thumb.png; when it is absent the set's remote
        // thumbnail address is used.
        String iconPath = getEmoticonPath(setEntity.getAlbumId()) + "/" + setEntity.getAlbumId() + ".thumb.png";
        if (!TextUtils.isEmpty(iconPath) && new File(iconPath).exists()) {
            return ImageBase.Scheme.FILE.toUri(iconPath);
        } else {
            return ImageBase.Scheme.HTTP.toUri(setEntity.getThumbImage());
        }
    }

    /**
     * 获取表情缩略图的地址
     *
     * @return 如果本地图片存在， 返回本地图标， 否则返回网络地址
     */
    public String getEmoticonThumbUrl(EmoticonEntity entity) {
        // The "add favourite" placeholder entry has no file and always maps to a bundled drawable.
        if (TextUtils.equals(entity.getId(), "emoticon_favourite_add_id")) {
            return ImageBase.Scheme.DRAWABLE.toUri(FAVOURITE_EMOTICON_ADD_ICON_NAME);
        }
        // Per-emoticon thumbnails of normal sets are stored as <id>.thumb.png.
        String thumbImagePath = getEmoticonPath(entity.getAlbumId()) + "/" + entity.getId() + ".thumb.png";
        if (!TextUtils.isEmpty(thumbImagePath) && new File(thumbImagePath).exists()) {
            return ImageBase.Scheme.FILE.toUri(thumbImagePath);
        } else {
            return ImageBase.Scheme.HTTP.toUri(entity.getThumbImage());
        }
    }

    /**
     * Favourites use <id>.thumb.jpg, the name saveFavouriteEmoticonFiles writes, while normal sets
     * use .png.
     */
    public String getFavouriteEmoticonThumbUrl(EmoticonEntity entity) {
        if (TextUtils.equals(entity.getId(), "emoticon_favourite_add_id")) {
            return ImageBase.Scheme.DRAWABLE.toUri(FAVOURITE_EMOTICON_ADD_ICON_NAME);
        }
        String thumbImagePath = getEmoticonPath(entity.getAlbumId()) + "/" + entity.getId() + ".thumb.jpg";
        if (!TextUtils.isEmpty(thumbImagePath) && new File(thumbImagePath).exists()) {
            return ImageBase.Scheme.FILE.toUri(thumbImagePath);
        } else {
            return ImageBase.Scheme.HTTP.toUri(entity.getThumbImage());
        }
    }

    /**
     * Returns a plain local path, not a URI, or "" when the file is outside the user folder or not
     * yet on disk. A missing file starts a background fetch, so callers must ask again later.
     */
    public String getEmoticonPath(EmoticonEntity entity) {
        if (TextUtils.equals(entity.getId(), "emoticon_favourite_add_id")) {
            return ImageBase.Scheme.DRAWABLE.toUri(FAVOURITE_EMOTICON_ADD_ICON_NAME);
        }
        String picPath = getEmoticonPath(entity.getAlbumId()) + "/" + entity.getId() + "." + entity.getSuffix();
        File file = new File(picPath);
        if (!isInUserEmoticonDir(file)) {
            return "";
        }
        if (!file.exists()) {
            if (TextUtils.equals(entity.getAlbumId(), FAVOURITE_EMOTICON_SET)) {
                // A missing favourite is fetched alone straight to its final path; any other
                // missing emoticon starts a download of its whole set.
                downloadOneFavouriteEmoticon(entity.getOriginImage(), entity.getId() + "." + entity.getSuffix(), picPath);
            } else {
                beginDownLoadEmoticonSet(entity.getAlbumId(), null, null);
            }
            return "";
        } else {
            return picPath;
        }
    }

    /**
     * Calling getEmoticonPath here may start a download as a side effect; until the file exists
     * the remote original image address is returned.
     */
    public String getEmoticonOriginalPicUrl(EmoticonEntity entity) {
        String picPath = getEmoticonPath(entity);
        // For the placeholder, getEmoticonPath already returned a drawable URI, so it is passed
        // through as is.
        if (TextUtils.equals(entity.getId(), "emoticon_favourite_add_id")) {
            return picPath;
        } else if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
            return ImageBase.Scheme.FILE.toUri(picPath);
        } else {
            return ImageBase.Scheme.HTTP.toUri(entity.getOriginImage());
        }
    }


    /**
     * Local data is removed only after the server reports the deletion with a non-null result; a
     * null result reaches callBack as -1 with the set id.
     */
    public void deleteEmoticonSet(String setId, final YYIMSimpleCallBack callBack) {
        EmoticonDataHandler.deleteEmotionSet(setId, new ICallback() {
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    deleteLocalEmoticonSet(setId);
                    YYIMDBNotifier.sendBroadcast("update_emoticon_list", 2);
                    if (callBack != null) {
                        callBack.onSuccess(setId);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(-1, setId);
                    }
                }
            }
        });
    }

    /**
     * The database row is always removed, but files are deleted only when the album folder
     * resolves inside the user folder.
     */
    public void deleteLocalEmoticonSet(String setId) {
        YYIMChatDBUtil.delEmoticonSet(setId);
        File setDir = new File(getEmoticonPath(setId));
        if (isInUserEmoticonDir(setDir)) {
            FileUtil.deleteFile(setDir);
        }
    }

    /**
     * Uploads the new order first; local sequences change only after the server accepts it.
     */
    public void sortEmotionSet(final List<EmoticonSetEntity> emoticonSetEntities) {
        List<String> sortAlbumIds = new ArrayList<>(emoticonSetEntities.size());
        for (EmoticonSetEntity setEntity : emoticonSetEntities) {
            sortAlbumIds.add(setEntity.getAlbumId());
        }
        EmoticonDataHandler.uploadSortedEmoticonList(sortAlbumIds, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                List<EmoticonSetEntity> emoticonSetEntityList = YYIMChatDBUtil.queryCurrentUserEmoticonSet();
                for (EmoticonSetEntity emoticonSetEntity : emoticonSetEntityList) {
                    // Gives the 1-based position in the caller's list, or list size + 1 when
                    // absent: with [x, y], y gets 2 and an unlisted set gets 3.
                    int sort = 1;
                    for (EmoticonSetEntity temp : emoticonSetEntities) {
                        if (TextUtils.equals(temp.getAlbumId(), emoticonSetEntity.getAlbumId())) {
                            break;
                        }
                        sort++;
                    }
                    emoticonSetEntity.setSequence(sort);
                }
                // Writes happen after all sequences are computed, then broadcast 3 tells listeners
                // the order changed.
                for (EmoticonSetEntity emoticonSetEntity : emoticonSetEntityList) {
                    YYIMChatDBUtil.insertOrUpdateEmoticonSet(emoticonSetEntity, false);
                }
                YYIMDBNotifier.sendBroadcast("update_emoticon_list", 3);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure only a toast is shown and the local order stays as it was.
                ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.app_sign_face_query_error);
            }
        });
    }

    /**
     * 找到排序id在idList中的位置
     *
     * @param idList 已排好序的id列表
     * @param albumId 需要排序的id
     * @return 如果找到，按实际位置返回（从1开始）。否则返回idList的size加1
     */
    public int findSortIndex(List<String> idList, String albumId) {
        // A null or empty list, or an empty id, also returns 1, the same value as the first
        // position.
        if (idList == null || idList.size() == 0 || TextUtils.isEmpty(albumId)) {
            return 1;
        }
        int sort = 1;
        for (String id : idList) {
            if (TextUtils.equals(id, albumId)) {
                return sort;
            }
            sort++;
        }
        // Reaching here means not found, and sort equals size + 1: with [a, b] and id c the result
        // is 3.
        return sort;
    }

    /**
     * Keyed by the short user id, not the full id used for folders; -1 means never synced.
     */
    public long getSyncEmoticonTs() {
        String userId = YYIMSessionManager.getInstance().getUserId();
        return YYIMPreferenceConfig.getInstance().getLong("sync_emoticon_list_ts" + userId, -1L);
    }

    /**
     * Kept in a different preference store from the set timestamp, with 0 as the never-synced
     * value.
     */
    public long getSyncFavouriteEmoticonTs() {
        String userId = YYIMSessionManager.getInstance().getUserId();
        return SharedPreferencesUtil.getLong(ESNBaseApplication.getContext(), "sync_favourite_emoticon_ts" + userId, 0);
    }

    /**
     * Returns without changes for a null bean or one whose hasUpdate is false.
     */
    public void processSyncEmoticonData(final SyncEmoticonListBean data) {
        if (data == null) {
            return;
        }
        if (!data.hasUpdate) {
            return;
        }
        // Default and user-chosen albums together make the set of ids the server expects locally.
        List<String> serverUsefulIds = new ArrayList<>();
        serverUsefulIds.addAll(data.defaultIdList);
        serverUsefulIds.addAll(data.albumIdList);
        // Two diffs against the database: stored sets the server no longer lists are deleted, and
        // listed ids with no stored row are downloaded.
        List<EmoticonSetEntity> emoticonSetEntities = YYIMChatDBUtil.queryAllEmoticonList();
        List<String> needDelIds = new ArrayList<>();
        for (EmoticonSetEntity setEntity : emoticonSetEntities) {
            boolean isContain = false;
            for (String albumId : serverUsefulIds) {
                if (TextUtils.equals(albumId, setEntity.getAlbumId())) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                needDelIds.add(setEntity.getAlbumId());
            }
        }
        List<String> needAddIds = new ArrayList<>();
        for (String setId : serverUsefulIds) {
            boolean isContain = false;
            for (EmoticonSetEntity setEntity : emoticonSetEntities) {
                if (TextUtils.equals(setId, setEntity.getAlbumId())) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                needAddIds.add(setId);
            }
        }
        for (String delId : needDelIds) {
            deleteLocalEmoticonSet(delId);
        }


        // 更新不可用的表情包列表
        List<EmoticonSetEntity> allSetsEntities = YYIMChatDBUtil.queryNotUseableEmoticonSet();
        for (EmoticonSetEntity setEntity : allSetsEntities) {
            needAddIds.add(setEntity.getAlbumId());
        }

        // Default albums all get sequence 1; others follow after them, as findSequenec computes.
        for (EmoticonSetEntity emoticonSetEntity : YYIMChatDBUtil.queryAllEmoticonList()) {
            int sequence = findSequenec(emoticonSetEntity.getAlbumId(), data.defaultIdList, data.albumIdList);
            if (sequence != emoticonSetEntity.getSequence()) {
                emoticonSetEntity.setSequence(sequence);
                YYIMChatDBUtil.insertOrUpdateEmoticonSet(emoticonSetEntity, false);
            }
        }

        final AtomicInteger successDownloadCount = new AtomicInteger();
        final ReentrantLock count = new ReentrantLock();
        // Favourites are synced by processSyncFavouriteEmotionData, so that album is never
        // downloaded as a set here.
        if (needAddIds.contains(FAVOURITE_EMOTICON_SET)) {
            needAddIds.remove(FAVOURITE_EMOTICON_SET);
        }
        // With nothing to download, the next timestamp is stored at once, but only when it is
        // positive.
        if (needAddIds.size() == 0 && data.nextTs > 0) {
            String userId = YYIMSessionManager.getInstance().getUserId();
            YYIMPreferenceConfig.getInstance().setLong("sync_emoticon_list_ts" + userId, data.nextTs);
            return;
        }
        // Each successful download adds one to the counter; the timestamp is stored only when the
        // count equals the number of queued ids. A failed download never counts, so the old
        // timestamp stays and the next sync tries again.
        for (final String addId : needAddIds) {
            beginDownLoadEmoticonSet(addId, null, null, new YYIMCallBack() {
                @Override
                public void onSuccess(Object result) {
                    // The lock makes the increment and the comparison one step, so two callbacks
                    // finishing together cannot both miss or both hit the final count.
                    count.lock();
                    try{
                        successDownloadCount.incrementAndGet();
                        if (successDownloadCount.get() == needAddIds.size() && data.nextTs > 0) {
                            String userId = YYIMSessionManager.getInstance().getUserId();
                            YYIMPreferenceConfig.getInstance().setLong("sync_emoticon_list_ts" + userId, data.nextTs);
                        }
                    }finally {
                        count.unlock();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }

                @Override
                public void onProgress(int progress, String statusMsg) {

                }
            });
        }
    }

    /**
     * Null data, hasUpdate false or a null id list leave favourites untouched.
     */
    public void processSyncFavouriteEmotionData(final SyncFavouriteEmoticonIdBean data) {
        if (data == null) {
            return;
        }
        if (!data.hasUpdate) {
            return;
        }
        if (data.collectionIds == null) {
            return;
        }
        // An empty server list clears every stored favourite, and the timestamp is not saved on
        // this path.
        if (data.collectionIds.size() == 0) {
            YYIMChatDBUtil.deleteAllFavouriteEmoticon();
            return;
        }

        // serverIdSet starts with the locally stored favourite ids; ids also on the server list
        // are removed from it, leaving exactly the ones to delete.
        List<EmoticonEntity> allFavouriteEmoticonId = YYIMChatDBUtil.queryCurrentUserEmoticonList(FAVOURITE_EMOTICON_SET, false);
        List<String> deleteEmotions = new ArrayList<>();
        List<String> addEmoticons = new ArrayList<>();
        Map<String, Integer> shouldUpdateEmoticons = new HashMap<>();
        Map<String, Integer> addOrderMap = new HashMap<>();

        Set<String> serverIdSet = new HashSet<>();
        // Order starts at 0 and goes down by one for each non-empty id: the first server id gets
        // 0, the second -1, the third -2, so earlier ids get higher sequences. Empty ids are
        // skipped and use no order value.
        int order = 0;
        for (EmoticonEntity emoticonEntity : allFavouriteEmoticonId) {
            serverIdSet.add(emoticonEntity.getId());
        }
        for (String id : data.collectionIds) {
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            if (serverIdSet.contains(id)) {
                shouldUpdateEmoticons.put(id, order);
                serverIdSet.remove(id);
            } else {
                addEmoticons.add(id);
                addOrderMap.put(id, order);
            }
            order--;
        }
        deleteEmotions.addAll(serverIdSet);
        // Favourites already stored only get their new sequence; their files are kept.
        for (Map.Entry<String, Integer> entry : shouldUpdateEmoticons.entrySet()) {
            YYIMChatDBUtil.updateEmoticonSequence(entry.getKey(), entry.getValue());
        }
        if (deleteEmotions.size() > 0) {
            deleteFavouriteEmoticon(deleteEmotions);
        }
        // Details for new ids are fetched even when the list is empty. The timestamp is saved only
        // after a bundle downloads and unpacks, so a response with no url or no entries leaves it
        // unchanged.
        EmoticonDataHandler.getEmoticonList(addEmoticons, new YYIMSimpleCallBack<EmoticonPacketBean>() {
            @Override
            public void onSuccess(EmoticonPacketBean result) {
                if (result != null && !TextUtils.isEmpty(result.url) && result.collectionList != null && result.collectionList.size() > 0) {
                    downloadFavouriteEmoticon(result.url, result.collectionList, addOrderMap, new YYIMCallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            String userId = YYIMSessionManager.getInstance().getUserId();
                            SharedPreferencesUtil.saveLong(ESNBaseApplication.getContext(), "sync_favourite_emoticon_ts" + userId, data.nextTs);
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {

                        }

                        @Override
                        public void onProgress(int progress, String statusMsg) {

                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                YYIMLogger.d(TAG, "load new emoticon info error:" + errorMsg);
            }
        });
    }

    /**
     * The two requests start independently and may finish in any order; the favourite timestamp
     * sent is the one stored before this sync.
     */
    public void syncEmoticonList() {
        EmoticonDataHandler.getUserCouldUseEmoticonList(new ICallback<SyncEmoticonListBean>() {
            @Override
            public void onResult(SyncEmoticonListBean bean) {
                processSyncEmoticonData(bean);
            }
        });
        String userId = YYIMSessionManager.getInstance().getUserId();
        long favouriteTs = SharedPreferencesUtil.getLong(ESNBaseApplication.getContext(), "sync_favourite_emoticon_ts" + userId, 0);
        EmoticonDataHandler.getUserFavouriteEmoticonIds(new ICallback<SyncFavouriteEmoticonIdBean>() {
            @Override
            public void onResult(SyncFavouriteEmoticonIdBean result) {
                processSyncFavouriteEmotionData(result);
            }
        }, favouriteTs);
    }

    /**
     * Saves one favourite image straight to savePath; nothing is written to the database and
     * outcomes are only logged.
     */
    private void downloadOneFavouriteEmoticon(final String url, String picName, String savePath) {
        DownLoadData downLoadData = new DownLoadData(picName, 0, 0, url, 0, 0, 1, 0, "");
        final File file = new File(savePath);
        downLoadData.setExtflag(5);
        downLoadData.setRandomId(FAVOURITE_EMOTICON_SET);
        downLoadData.setIsPause(false);
        downLoadData.setFileType(0);
        DownloadCallback listener = new DownloadCallback() {
            @Override
            public void onDownloadSucc(AnnounceService announceService, File file) {
                YYIMLogger.d(TAG, "download one favourite emoticon success:" + url);
            }

            @Override
            public void onDownloadFailed(AnnounceService announceService, int i, String s) {
                YYIMLogger.d(TAG, "download one favourite emoticon fail:" + url);
            }
        };
        DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(3,
                file, FAVOURITE_EMOTICON_SET, url, null, listener, null, downLoadData, mSingleThreadPool);
    }

    /**
     * Downloads one archive holding all new favourites, named after the url's file name, into the
     * favourites folder.
     */
    private void downloadFavouriteEmoticon(final String url, final List<EmoticonEntity> emoticonEntities, Map<String, Integer> orders, final YYIMCallBack callBack) {
        String picName = FileUtils.getFileName(url);
        final Map<String, Integer> addOrderMap = orders;
        DownLoadData downLoadData = new DownLoadData(picName, 0, 0, url, 0, 0, 1, 0, "");
        final File file = new File(getEmoticonPath(FAVOURITE_EMOTICON_SET) + "/" + picName);
        if (!isInUserEmoticonDir(file)) {
            YYIMLogger.d(TAG, "download favourite emoticon set fail:" + url);
            return;
        }
        downLoadData.setExtflag(5);
        downLoadData.setRandomId(FAVOURITE_EMOTICON_SET);
        downLoadData.setIsPause(false);
        downLoadData.setFileType(0);
        DownloadCallback listener = new DownloadCallback() {
            @Override
            public void onDownloadSucc(AnnounceService announceService, final File file) {
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {

                    @Override
                    public void run() {
                        boolean isSuccess = false;
                        try {
                            File outDir = new File(getEmoticonPath(FAVOURITE_EMOTICON_SET));
                            // The unzip target is the favourites folder built from the fixed set
                            // name, not from server data.
                            isSuccess = ZipUtils.unzipFile(file, outDir);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        file.delete();
                        if (!checkEmotionSetFiles() || !isSuccess) {
                            YYIMLogger.d(TAG, "download favourite emoticon set fail, unpack fail");
                            if(callBack!=null){
                                callBack.onError(-1, "fail");
                            }
                            return;
                        }

                        for (EmoticonEntity emoticonEntity : emoticonEntities) {
                            emoticonEntity.setAlbumId(FAVOURITE_EMOTICON_SET);
                            // The sequence comes from the order map built in
                            // processSyncFavouriteEmotionData, keyed by emoticon id.
                            emoticonEntity.setSequence(addOrderMap.get(emoticonEntity.getId()));
                            YYIMChatDBUtil.insertOrUpdateEmoticon(emoticonEntity, false);
                        }
                        YYIMDBNotifier.sendBroadcast("update_emoticon_list", 1);
                        if(callBack!=null){
                            callBack.onSuccess("success");
                        }
                    }
                });
            }

            // A failed bundle download is only logged; callBack is not called, so the favourite
            // timestamp is not advanced.
            @Override
            public void onDownloadFailed(AnnounceService announceService, int i, String s) {
                YYIMLogger.d(TAG, "download favourite emoticon set fail:" + url);
            }
        };
        DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(3,
                file, FAVOURITE_EMOTICON_SET, url, null, listener, null, downLoadData, mSingleThreadPool);
    }

    /**
     * Starts two downloads with no listeners: the original image as <id>.<suffix> and the
     * thumbnail as <id>.thumb.jpg, the names getEmoticonPath and getFavouriteEmoticonThumbUrl look
     * for. Nothing is started if either path falls outside the user folder.
     */
    public void saveFavouriteEmoticonFiles(EmoticonEntity emoticonEntity) {
        String originPicPath = getEmoticonPath(FAVOURITE_EMOTICON_SET) + "/" + emoticonEntity.getId() + "." + emoticonEntity.getSuffix();
        String thumbImagePath = getEmoticonPath(FAVOURITE_EMOTICON_SET) + "/" + emoticonEntity.getId() + ".thumb.jpg";
        DownLoadData downLoadData = new DownLoadData(emoticonEntity.getName(), 0, 0, emoticonEntity.getOriginImage(), 0, 0, 1, 0, "");
        final File file = new File(originPicPath);
        final File thumbFile = new File(thumbImagePath);
        if (!isInUserEmoticonDir(file) || !isInUserEmoticonDir(thumbFile)) {
            return;
        }
        downLoadData.setExtflag(7);
        downLoadData.setRandomId(emoticonEntity.getAlbumId());
        downLoadData.setIsPause(false);
        downLoadData.setFileType(0);
        DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(2,
                file, emoticonEntity.getId(), emoticonEntity.getOriginImage(), null, null, null, downLoadData, mSingleThreadPool);
        DownloadManager.getInstance(ESNBaseApplication.getContext()).startDownload(2,
                thumbFile, emoticonEntity.getId(), emoticonEntity.getThumbImage(), null, null, null, downLoadData, mSingleThreadPool);
    }

    /**
     * An empty or null list counts as success. Files are removed only when the database reported
     * deleted rows; otherwise the result is false.
     */
    public boolean deleteFavouriteEmoticon(List<String> deleteIds) {
        if (deleteIds == null || deleteIds.size() == 0) {
            return true;
        }

        int deleteCount = YYIMChatDBUtil.delEmoticon(deleteIds);
        if (deleteCount > 0) {
            File favouriteChatFolder = new File(getEmoticonPath(FAVOURITE_EMOTICON_SET));
            if (favouriteChatFolder.exists() && favouriteChatFolder.isDirectory()) {
                for (File file : favouriteChatFolder.listFiles()) {
                    for (String deleteId : deleteIds) {
                        // Matching on "<id>." removes both "<id>.gif" and "<id>.thumb.jpg", while
                        // id "12" does not match "123.gif".
                        if (!TextUtils.isEmpty(file.getName()) && file.getName().startsWith(deleteId + ".")) {
                            file.delete();
                            break;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Defaults all share 1; other albums are shifted past the defaults, e.g. defaults [d1, d2] and
     * albums [a, b] give b 2 + 2 = 4 and an unlisted id 3 + 2 = 5.
     */
    public int findSequenec(String id, List<String> defaultIdList, List<String> commonAlbumIdList) {
        if (defaultIdList != null && defaultIdList.contains(id)) {
            return 1;
        }
        int plusOrder = defaultIdList == null ? 0 : defaultIdList.size();
        return findSortIndex(commonAlbumIdList, id) + plusOrder;
    }

    /**
     * Always true, so the callers' "!checkEmotionSetFiles()" tests never fail.
     */
    private boolean checkEmotionSetFiles() {
        return true;
    }

    /**
     * The JVM creates INSTANCE once, on the first getInstance call, when this holder class is
     * initialised.
     */
    private static class InstanceHolder {
        private static final EmoticonManager INSTANCE = new EmoticonManager();
    }
}
