/*
 * Process-wide entry point for blocking uploads. Each upload binds the item to its id, wraps the
 * arguments in an UploadInfo whose result callback is a ResultHolder, and runs an UploadTask in
 * synchronous mode on the calling thread while the task is listed in activeTasks. cancel, pause
 * and resume look tasks up in that list, and the upload call returns whatever the ResultHolder
 * captured once run() returns. Progress is posted to a Handler on the main looper.
 */
package com.galderel.http.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galderel.http.bean.HttpResult;
import com.galderel.http.download.DownLoadData;
import com.galderel.http.upload.executor.DefaultHttpRequester;
import com.galderel.http.upload.progress.Collectable;
import com.galderel.http.upload.listener.DownloadProgressListener;
import com.galderel.http.upload.listener.TaskResultCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件上传入口，提供同步阻塞型上传
 */
public class Uploader {
    private static volatile Uploader instance;
    private Handler handler;
    private List<UploadTask> activeTasks;
    /**
     * 上传文件Item绑定表，每上传一个文件都在此维护绑定关系，上传完成后，都将解除绑定
     */
    private UploadTaskManager taskManager;
    /**
     * 上传配置
     */
    private UploadConfig config;

    /**
     * Double-checked locking on a volatile field; only the first caller's context is used, and
     * later ones are ignored.
     */
    public static Uploader getInstance(Context context) {
        if(instance == null) {
            synchronized (Uploader.class) {
                if (instance == null) {
                    instance = new Uploader(context);
                }
            }
        }
        return instance;
    }

    private Uploader(Context context) {
        activeTasks = new ArrayList<>();
        handler = new Handler(Looper.getMainLooper());

        // Pool size and priority are set before setExecutor, so no warning is logged, but build()
        // uses the shared executor and those two values do not apply.
        config = new UploadConfig.Builder(context)
                .setCorePoolSize(5)
                .setThreadPriority(Thread.NORM_PRIORITY - 1)
                .setExecutor(CommonThreadPoolExecutor.getInstance().getExecutor())
                .setHttpRequester(new DefaultHttpRequester())
                .build();
        taskManager = new UploadTaskManager(config);
    }

    private void checkInitialized() {
        if (config == null) {
            throw new IllegalStateException("Please call init() before use.");
        }
    }

    /**
     * 同步阻塞型上传
     *
     * @return 上传结果
     */
    public Object uploadForBody(final Collectable item, Map<String, String> bodyMap, String path, String volume, String filePath,
                                final String fileItemId, final DownloadProgressListener listener,
                                UploadOptions opts, DownLoadData downLoadData) {
        checkInitialized();
        final ResultHolder resultHolder;
        if (item != null) {
            // Binds the item to path, which also becomes the UploadInfo id, so UploadTask's id
            // checks match this upload.
            taskManager.putItemId(item, path);
        }

        resultHolder = new ResultHolder();
        UploadInfo info = buildUploadInfo(bodyMap, path, volume, filePath, fileItemId, resultHolder, listener, opts, null);
        UploadTask task = new UploadTask(taskManager, info, item, handler, downLoadData);
        task.setRunSynchronously(true);
        runListed(task);
        // Null when no result reached the holder before run() returned, or when the result had no
        // response.
        return resultHolder.getBody2();
    }

    /**
     * 同步阻塞型上传
     *
     * @return 上传结果
     */
    public HttpResult uploadForResult(final Collectable item, Map<String, String> bodyMap, String path, String volume, String filePath,
                                      final String fileItemId, final DownloadProgressListener listener,
                                      UploadOptions opts, DownLoadData downLoadData, Map<String, String> extraParams) {
        checkInitialized();
        final ResultHolder resultHolder;
        if (item != null) {
            taskManager.putItemId(item, path);
        }

        resultHolder = new ResultHolder();
        UploadInfo uploadInfo = buildUploadInfo(bodyMap, path, volume, filePath, fileItemId, resultHolder, listener, opts, extraParams);
        UploadTask task = new UploadTask(taskManager, uploadInfo, item, handler, downLoadData);
        task.setRunSynchronously(true);
        runListed(task);
        // Null when the callback had not run by the time run() returned.
        return resultHolder.getResult();
    }

    /**
     * Runs a synchronous upload while it is listed in activeTasks, so cancel, pause and resume find
     * it.
     */
    private void runListed(UploadTask task) {
        // Adds and removes under the same lock that the cancel, pause and resume loops hold, so
        // they never iterate the list while it is being changed. The finally block delists the
        // task even if run throws.
        synchronized (activeTasks) {
            activeTasks.add(task);
        }
        try {
            task.run();
        } finally {
            synchronized (activeTasks) {
                activeTasks.remove(task);
            }
        }
    }

    /**
     * Resume a upload
     */
    public void resume(String fileItemId, String url) {
        checkInitialized();
        synchronized (activeTasks) {
            // A null fileItemId resumes every listed task. Otherwise a task matches when its
            // UploadInfo id equals fileItemId and its url equals url, and uploads store their path
            // argument as id and their fileItemId argument as url.
            if (fileItemId != null) {
                for (UploadTask task : activeTasks) {
                    UploadInfo fileUploadInfo = task.getUploadInfo();
                    if (fileItemId.equals(fileUploadInfo.getId()) && url.equals(fileUploadInfo.getUrl())) {
                        task.resume();
                    }
                }
            } else {
                for (UploadTask task : activeTasks) {
                    task.resume();
                }
            }
        }
    }

    /**
     * 如果为空,则取消所有的上传;
     * 如果不为空,取消指定文件上传;
     */
    public void cancel(String fileItemId, String url) {
        checkInitialized();
        synchronized (activeTasks) {
            // Uses the same matching as resume, and every matching task is cancelled.
            if (fileItemId != null) {
                for (UploadTask task : activeTasks) {
                    UploadInfo fileUploadInfo = task.getUploadInfo();
                    if (fileItemId.equals(fileUploadInfo.getId()) && url.equals(fileUploadInfo.getUrl())) {
                        task.cancel();
                    }
                }
            } else {
                for (UploadTask task : activeTasks) {
                    task.cancel();
                }
            }
        }
    }

    /**
     * 如果为空,则暂停所有文件上传;
     * 如果不为空,则暂停指定文件上传;
     */
    public void pause(String fileItemId, String url) {
        checkInitialized();
        synchronized (activeTasks) {
            if (fileItemId != null) {
                for (UploadTask task : activeTasks) {
                    UploadInfo fileUploadInfo = task.getUploadInfo();
                    if (fileItemId.equals(fileUploadInfo.getId()) && url.equals(fileUploadInfo.getUrl())) {
                        task.pause();
                        // Unlike resume and cancel, this stops after the first match.
                        return;
                    }
                }
            } else {
                for (UploadTask task : activeTasks) {
                    task.pause();
                }
            }
        }
    }

    private UploadInfo buildUploadInfo(Map<String, String> bodyMap, String id, String filePath, String mimeType,
                                       String url, final TaskResultCallback callback, final DownloadProgressListener listener,
                                       final UploadOptions opts, Map<String, String> headers) {
        // Arguments go in by position, so from the upload methods path becomes the id, volume the
        // file path, filePath the MIME type and fileItemId the URL; the headers map becomes
        // extraParams.
        UploadInfo info = new UploadInfo(bodyMap, id, filePath, mimeType, url, callback, listener, opts);
        info.setExtraParams(headers);
        return info;
    }

    private class ResultHolder implements TaskResultCallback {
        private HttpResult result;
        private Object body;

        @Override
        public void onComplete(UploadInfo info, HttpResult result) {
            this.result = result;
            // Keeps the result even when it has no response. The body is taken only when a
            // response is present, and otherwise stays null.
            if (result != null && result.getHttpResp() != null) {
                body = result.getHttpResp().getBody();
            }
        }

        public Object getBody2() {
            return body;
        }

        public HttpResult getResult() {
            return result;
        }
    }
}
