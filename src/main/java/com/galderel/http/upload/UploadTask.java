/*
 * Runs one upload as a Runnable. It checks for cancellation, lets the options' name resolver pick
 * the upload path, and hands the info to the config's HTTP requester together with a progress
 * listener and a result callback. Results and progress go through dispatch, which posts them to a
 * Handler or runs them inline when the task is synchronous. On completion the task removes itself
 * from its UploadTaskManager and releases the item-to-id binding. cancel() sets a flag that is
 * checked before the request starts and again when its result arrives.
 */
package com.galderel.http.upload;

import android.os.Handler;

import com.galderel.http.bean.HttpCallback;
import com.galderel.http.bean.HttpResult;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.upload.progress.Collectable;
import com.galderel.http.upload.listener.ByteCountListener;
import com.galderel.http.upload.resolver.Resolver;
import com.galnovex.chaoke.base.esn.util.YYLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UploadTask implements Runnable {
    /**
     * 是否暂停文件上传
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * 是否取消文件上传--在此处判断取消动作
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);

    /**
     * 文件传输进度, 目前没有使用这个字段
     */
    private int progress = 0;
    /**
     * 是否同步运行
     */
    private boolean runSynchronously = false;

    private ByteCountListener progressCallback = new ByteCountListener() {
        // Starts at 0, so the first update is always reported.
        long lastReportTime = 0;

        @Override
        public void update(long bytesRead, long contentLength) {
            if (canceled.get()) return;
            // Percent comes from float division, so 512 of 2048 bytes gives 25. A contentLength of
            // 0 gives infinity, or NaN when bytesRead is also 0, and the cast turns these into
            // Integer.MAX_VALUE or 0.
            int percent = (int) ((float) bytesRead / contentLength * 100);

            //100ms update once
            long now = System.currentTimeMillis();
            // Reports at most once every 100 ms, but a value of 100 or more always passes, so the
            // throttle never drops completion.
            if (now - lastReportTime > 100 || percent >= 100) {
                lastReportTime = now;
                reportProgress(contentLength, bytesRead, percent);
            }
            progress = percent;
        }
    };

    private UploadTaskManager taskManager;
    private UploadConfig config;

    private volatile Collectable uploadItem;

    private UploadInfo uploadInfo;
    private Handler handler;
    private DownLoadData downloadData;

    public UploadTask(UploadTaskManager manager, UploadInfo info, Collectable item, Handler handler, DownLoadData downLoadData) {
        taskManager = manager;
        config = manager.getConfig();
        uploadInfo = info;

        this.uploadItem = item;
        this.handler = handler;
        this.downloadData = downLoadData;
    }

    /**
     * 设置为同步执行, 主要用于同步阻塞型来执行上传任务
     */
    public void setRunSynchronously(boolean runSynchronously) {
        this.runSynchronously = runSynchronously;
    }

    public UploadInfo getUploadInfo() {
        return uploadInfo;
    }

    @Override
    public void run() {
        // A task cancelled before it starts still finishes through checkCanceled, which reports
        // status 6 and releases the item.
        if (checkCanceled()) {
            YYLog.i("FileUploadTask", String.format("run, request canceled, file=%s", uploadInfo.getUploadFilePath()));
            return;
        }
        UploadOptions opts = uploadInfo.getUploadOptions();
        if (opts != null) {
            Resolver resolver = opts.getNameResolver();
            if (resolver != null) {
                // The resolver gets the original path, and its answer only takes effect if it is
                // not blank, as getUploadFilePath decides.
                String resolvedFileName = resolver.resolve(uploadInfo.getFilePath());
                uploadInfo.setResolvedFilePath(resolvedFileName);
            }
        }
        config.getHttpRequester().execute(uploadInfo, progressCallback, new HttpCallback() {
            @Override
            public void onResult(HttpResult result) {
                // If a cancel lands while the request is in flight, the real result is dropped and
                // the cancel status is reported instead.
                if (checkCanceled()) {
                    YYLog.i("FileUploadTask", String.format("onResult, request canceled, file=%s", uploadInfo.getUploadFilePath()));
                    return;
                }
                deliverResult(result);
            }
        });
    }

    /**
     * Status 6 is reported whenever the cancel flag is set, whatever status is passed in.
     */
    private void finishWithError(final int status, String errMsg) {
        removeFromManager();
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (uploadInfo.getResultCallback() != null) {
                    if (canceled.get()) {
                        uploadInfo.getResultCallback().onComplete(uploadInfo, new HttpResult(6, null, null));
                    } else {
                        uploadInfo.getResultCallback().onComplete(uploadInfo, new HttpResult(status, null, null));
                    }
                }
                Collectable tempItem = uploadItem;
                releaseItem(tempItem);
            }
        }, null);
    }

    private void deliverResult(final HttpResult result) {
        removeFromManager();
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (uploadInfo.getResultCallback() != null) {
                    uploadInfo.getResultCallback().onComplete(uploadInfo, result);
                }

                Collectable tempItem = uploadItem;
                releaseItem(tempItem);
            }
        }, null);
    }

    private void reportProgress(final long total, final long progress, final int percent) {
        if (uploadInfo.getProgressListener() == null && uploadItem == null) {
            //If both of them is null, needn't report the progress.
            return;
        }

        dispatch(new Runnable() {
            @Override
            public void run() {
                //实现回调
                if (uploadInfo.getProgressListener() != null) {
                    uploadInfo.getProgressListener().onProgress(total, progress, percent, downloadData);
                }
                //更新Item进度
                Collectable tempItem = uploadItem;
                // The item is updated only if it has not been recycled and is still bound to this
                // upload's id, so a reused list item does not show another file's progress.
                if (tempItem != null && !isItemCollected(tempItem) && !isItemIdChanged(tempItem)) {
                    tempItem.setProgress(percent);
                }
            }
        }, handler);
    }

    /**
     * An explicit handler always wins. With null, a synchronous task runs the work on the calling
     * thread, and any other task posts it to its own handler. reportProgress passes the task's
     * handler, so progress is posted whenever one exists, while results in synchronous mode run
     * inline.
     */
    private void dispatch(Runnable task, Handler handler) {
        if (handler != null) {
            handler.post(task);
        } else if (runSynchronously) {
            task.run();
        } else {
            this.handler.post(task);
        }
    }


    /**
     * 恢复上传
     */
    public void resume() {
        // Clears the flag before notifying, so any thread woken on the paused monitor sees it
        // cleared.
        paused.set(false);
        synchronized (paused) {
            paused.notify();
        }
    }

    /**
     * 暂停上传
     */
    public void pause() {
        paused.set(true);
        synchronized (paused) {
            paused.notify();
        }
    }

    private boolean isItemCollected(Collectable item) {
        //检查Item是否已被回收
        if (item.isCollected()) {
            return true;
        }
        return false;
    }

    /**
     * 检查Item当前绑定的文件ID是否已不是本任务的文件ID
     *
     * @return 上传的文件ID与绑定表中不一致，不一致返回真
     */
    private boolean isItemIdChanged(Collectable item) {
        String itemId = taskManager.getItemId(item);
        if (!uploadInfo.getId().equals(itemId)) {
            return true;
        }
        return false;
    }

    /**
     * 将不需要使用的item元素从IdMap中除去
     *
     * @param item 上传item
     */
    private void releaseItem(Collectable item) {
        if (item == null) return;

        // A recycled item's binding is removed outright. A live item's binding is removed only if
        // it still points at this upload, which leaves intact a newer binding made by another
        // upload.
        if (isItemCollected(item)) {
            taskManager.removeItemId(item);
        } else if (!isItemIdChanged(item)) {
            taskManager.removeItemId(item);
        }
    }

    /**
     * 从管理器中删除任务
     */
    private void removeFromManager() {
        taskManager.removeTask(this);
    }

    /**
     * 检查文件是否被请求取消
     *
     * @return 如果任务被取消, 返回true, 否则false
     */
    private boolean checkCanceled() {
        if (canceled.get()) {
            finishWithError(6, null);
            return true;
        }
        return false;
    }

    /**
     * 取消上传
     */
    public void cancel() {
        // The flag is set before the requester is asked to cancel, so the result callback that
        // follows sees it and reports the cancel status.
        canceled.set(true);
        config.getHttpRequester().cancel(uploadInfo);
    }
}
