/*
 * Downloads one URL to a local file on whatever thread runs it, and reports start, progress,
 * success and failure through the config's callback and progress listener. run drives the flow. An
 * optional HEAD probe in trialConnect learns range support, total size and the target file.
 * connect then sends the real request, saveBody either parses a JSON error envelope or streams the
 * bytes, and transferStream writes them at the resume offset. pause and cancel only set volatile
 * flags, which the worker polls between steps and after every chunk; run's finally then cancels
 * the call by tag, reports the outcome and releases the pooled item.
 */
package com.galderel.http.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galderel.http.HttpHelper2;
import com.galderel.http.file.FileUtils2;
import com.galderel.http.upload.progress.Collectable;
import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.ProgressListener;
import com.galnovex.chaoke.base.esn.util.IOUtils;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.YYLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 执行下载任务的线程
 */
public class FileDownloadTask implements Runnable, DownloadTask, AnnounceService, FileInfo {

    /**
     * pause and cancel set these flags from other threads while the worker polls them; volatile
     * makes each change visible to the worker without locking.
     */
    private volatile boolean canceled = false;
    private volatile boolean paused = false;
    /**
     * run's finally hands this item back to the manager through releaseItem; updateProgress writes
     * to it only while it still belongs to this task.
     */
    private volatile Collectable item;
    private DownLoadData data;
    /**
     * 是否分段下载
     */
    private boolean resumable = false;
    private DownloadCallback listener;
    private ProgressListener progressListener;

    private DownloadManager manager;

    private static final int BUFF_SIZE = 4096;

    //上次更新进度的时间
    private long lastUpdateTime = 0;
    private DownloadConfig info;
    private long downloadedBytes;
    /**
     * Content-Length from the HEAD probe, or -1 when that header is missing or unparsable; the
     * body's contentLength replaces it when ranges are not used, and it stays 0 if neither step
     * has run.
     */
    private long totalBytes;

    private boolean finished = false;
    /**
     * Reset at the start of each run; while true, run's finally suppresses the success callback.
     */
    private boolean failed = false;

    /**
     * 本地文件对象
     */
    private File targetFile;

    /**
     * 支持分段
     */
    private boolean rangeSupported;

    /**
     * Leaves resumable false, so run skips the HEAD probe and transferStream always writes from
     * byte zero.
     */
    public FileDownloadTask(DownLoadData data, DownloadConfig info, DownloadManager manager, Collectable item) {

        this.info = info;
        this.data = data;
        this.listener = info.getCallback();
        this.progressListener = info.getProgressListener();

        this.manager = manager;
        this.item = item;
    }

    /**
     * The extra flag turns on resumable mode: a HEAD probe first, then a Range request that
     * continues from the existing file's length when the server allows it.
     */
    public FileDownloadTask(DownLoadData data, DownloadConfig info, DownloadManager manager, Collectable item, boolean downloadYM){
        this.info = info;
        this.data = data;
        this.listener = info.getCallback();
        this.progressListener = info.getProgressListener();
        this.manager = manager;
        this.item = item;
        this.resumable = downloadYM;
    }

    public void setProgressListener(ProgressListener progressListener){
        this.progressListener = progressListener;
    }

    public void setListener(DownloadCallback listener) {
        this.listener = listener;
    }

    public DownLoadData getData(){
        return data;
    }

    public boolean isFinished(){
        return finished;
    }

    @Override
    public void run() {
        // Cleared on every run, so a task that failed before can report success when run again.
        failed = false;
        try {
            if (!paused && !canceled) {
                String downUrl = info.getUrl();
                if (resumable) {
                    // Only resumable runs probe; otherwise targetFile stays null until saveBody
                    // resolves it from the real response.
                    trialConnect(downUrl);
                }
                // Checked again because a pause or cancel may have arrived during the HEAD round
                // trip.
                if (!paused && !canceled) {
                    connect(downUrl);
                }
            }
        } catch (Exception e) {
            YYLog.e("FileDownloadTask", String.format("on exception, url=%s", info.getUrl()), true, e);
            failed = true;
            if (listener != null) {
                listener.onDownloadFailed(this, DownloadStatus.STATE_NONE, e.getMessage());
            }
        } finally {
            // Stops any call still running under this task's key, the same key connect tags its
            // request with.
            if (paused || canceled) {
                HttpHelper2.cancelByTag(buildTaskKey(info));
            }
            if (data != null) {
                // Records whether the run ended by pause or cancel.
                data.setIsPause(paused || canceled);
            }
            if (listener != null) {
                // Success is reported only when no step set failed and the run was neither paused
                // nor canceled.
                if (paused) {
                    listener.onDownloadFailed(this, DownloadStatus.STATE_RUNNING, "\u4e0b\u8f7d\u6682\u505c");
                } else if (canceled) {
                    listener.onDownloadFailed(this, DownloadStatus.STATE_PAUSED, "\u4e0b\u8f7d\u53d6\u6d88");
                } else if (!failed) {
                    listener.onDownloadSucc(this, targetFile);
                }
            }
            if (item != null) {
                manager.releaseItem(item);
            }
        }
    }

    /**
     * 试连接
     */
    private void trialConnect(String downUrl) throws IOException {

        YYLog.i("FileDownloadTask", "trial connect start");

        // HEAD fetches headers only, so range support and size are learned without downloading;
        // only the custom headers are added, not the form or JSON body.
        Request.Builder requestBuilder = new Request.Builder().head().url(downUrl);
        addHeaders(requestBuilder);
        Response response = HttpHelper2.execute2(requestBuilder.build());
        int resCode = response.code();
        String accept = response.header("Accept-Ranges");
         // Either a 206 reply or Accept-Ranges: bytes counts as range support.
         rangeSupported = resCode == 206 || "bytes".equals(accept);// 是否支持分段

        try {
            // A missing Content-Length passes null to parseLong, which throws
            // NumberFormatException, so totalBytes becomes -1.
            totalBytes = Long.parseLong(response.header("Content-Length"));
        } catch (NumberFormatException e) {
            totalBytes = -1;
        }
        YYLog.i("FileDownloadTask", String.format("trial connect end, url=%s, resp=%s", info.getUrl(), response.toString()));
        // Resolving the file here lets connect inspect an existing partial file before the real
        // request.
        targetFile = resolveFile(response);// 解析文件名
        ResponseBody body = response.body();
        // Closing the body releases the connection even though a HEAD reply carries no content.
        if (body != null) {
            body.close();
        }
    }

    /**
     * 正式连接
     */
    private void connect(String downUrl) throws IOException, JSONException {

        long offset = 0;
        if (targetFile != null && targetFile.exists()) {
            // Example: 400 bytes on disk with a total of 1000 resumes at offset 400, while 1000 or
            // more bytes deletes the file and restarts at 0; a total of -1 always takes the
            // restart branch.
            if (resumable) {
                offset = targetFile.length();
                if (offset >= totalBytes) {
                    targetFile.delete();
                    offset = 0;
                }
            } else {
                targetFile.delete();
            }
        }
        YYLog.i("FileDownloadTask", "real connect start");

        // The tag lets run's finally cancel this exact call through HttpHelper2.cancelByTag.
        Request.Builder builder = new Request.Builder().url(downUrl).tag(buildTaskKey(info));
        prepareRequest(builder);

        // Range is sent only when all three conditions hold, so a total of -1 requests the full
        // body; offset 400 with total 1000 gives bytes=400-1000.
        if (resumable && rangeSupported && totalBytes > 0) {
            YYLog.i("FileDownloadTask", String.format("range, %s-%s", offset, totalBytes));
            builder.addHeader("Range", "bytes=" + offset + "-" + totalBytes);// 请求指定范围的资源
        }
        Response response = HttpHelper2.execute2(builder.build());
        // execute2 blocks, so a pause or cancel that arrived meanwhile is honoured here by
        // dropping the response unread.
        if (paused || canceled) {
            response.close();
            return;
        }

        if (response.isSuccessful()) {
            YYLog.i("FileDownloadTask", String.format("real connect end, url=%s, resp=%s", info.getUrl(), response.toString()));
            saveBody(response, offset);
        } else {
            YYLog.i("FileDownloadTask", String.format("onDownloadFailed, url=%s, resp=%s", info.getUrl(), response.toString()));
            // Flagged before the callback so run's finally does not also report success.
            failed = true;
            response.close();
            if (listener != null) {
                listener.onDownloadFailed(this, DownloadStatus.STATE_NONE, response.toString());
            }
        }
    }

    /**
     * @param offset   断点续传的起始位置
     */
    private void saveBody(Response response, long offset) throws IOException, JSONException {
        ResponseBody body = response.body();
        MediaType contentType = body.contentType();
        // A JSON content type is read as a server error envelope rather than file data. optString
        // returns an empty string when error_code is absent, so only an explicit "0" avoids
        // failure; nothing is written in this branch either way.
        if (contentType != null && "json".equals(contentType.subtype())) {
            String responseData = body.string();
            JSONObject object = new JSONObject(responseData);
            String code = object.optString("error_code");
            if (!"0".equals(code)) {
                YYLog.i("FileDownloadTask", String.format("onDownloadFailed, url=%s, resp=%s", info.getUrl(), responseData));
                failed = true;
                if (listener != null) {
                    listener.onDownloadFailed(this, DownloadStatus.STATE_NONE, object.optString("error_description"));
                }
            }
        } else {
            if (paused || canceled) {
                body.close();
                return;
            }
            InputStream in = body.byteStream();
            // Non-resumable runs arrive with no file yet, so the name comes from this response's
            // headers and URL.
            if (targetFile == null) {
                targetFile = resolveFile(response);
            }
            // Without ranges the body holds the whole file, so its contentLength (-1 when unknown)
            // replaces the probed size.
            if (!resumable || !rangeSupported) {
                totalBytes = body.contentLength();
            }
            // Mode rw keeps the existing bytes so transferStream can seek past them; the finally
            // closes the body, stream and file even if writing throws.
            RandomAccessFile fos = new RandomAccessFile(targetFile, "rw");
            try {
                transferStream(in, fos, offset);
            } finally {
                body.close();
                IOUtils.close(in, fos);
            }
        }
    }

    /**
     * 下载文件
     */
    private void transferStream(InputStream in, RandomAccessFile out, long offset) throws IOException {

        if (listener != null) {
            listener.onDownloadStart(this);
        }
        // Resuming writes from offset; otherwise the file is truncated and the counter restarts,
        // because the server sends the content from byte zero.
        if (resumable && rangeSupported) {
            out.seek(offset);
        } else {
            out.setLength(0);
            offset = 0;
        }
        byte[] buff = new byte[BUFF_SIZE];
        downloadedBytes = offset;
        while (true) {
            int count = in.read(buff);
            if (count == -1) break;
            out.write(buff, 0, count);
            downloadedBytes += count;
            // Updates are throttled to one per 500 ms, plus the chunk that reaches the expected
            // total; since lastUpdateTime starts at 0, the first chunk always reports.
            if (progressListener != null && (System.currentTimeMillis() - lastUpdateTime > 500
                    || downloadedBytes == totalBytes)) {
                progressListener.onProgressUpdate(data, this, downloadedBytes, totalBytes);
                lastUpdateTime = System.currentTimeMillis();
            }
            // Checked after each 4096-byte chunk; returning here keeps the partial file and skips
            // the size check below.
            if (paused || canceled) {
                return;
            }
        }
        // 非正常结束
        if (listener != null && totalBytes > 0 && downloadedBytes != totalBytes) {
            failed = true;
            listener.onDownloadFailed(this, DownloadStatus.STATE_DONE, "\u4e0b\u8f7d\u5931\u8d25\uff0c\u6587\u4ef6\u5927\u5c0f\u4e0d\u7b26");
        }

    }

    private void prepareRequest(Request.Builder requestBuilder) {
        addHeaders(requestBuilder);
        // Any form or JSON body turns the request into a POST; when both exist, the JSON body is
        // added last and replaces the form body in the builder.
        addFormBody(requestBuilder);
        addJsonBody(requestBuilder);
    }

    private void addHeaders(Request.Builder requestBuilder) {
        Map<String, String> headers = info.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                String value = headers.get(key);
                // Null values are skipped because OkHttp rejects null header values.
                if (value != null) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }
    }

    private void addFormBody(Request.Builder requestBuilder) {
        Map<String, String> params = info.getFormParams();
        if (params != null && params.size() > 0) {
            FormBody.Builder paramBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                paramBuilder.add(key, params.get(key));
            }
            requestBuilder.post(paramBuilder.build());
        }
    }

    private void addJsonBody(Request.Builder requestBuilder) {
        String jsonBody = info.getJsonBody();
        if (!TextUtils.isEmpty(jsonBody)) {
            requestBuilder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody));
        }
    }

    @Nullable
    private File resolveFile(Response response) {
        String filename = "";
        File file = null;
        // Auto naming builds a unique name inside the save directory from the response; otherwise
        // the configured target file is used as it is.
        if (info.isAutoFileName()) {// 动态文件名
            filename = resolveFileName(response);
            file = new File(info.getSaveDir(), filename);
        } else {
            file = info.getTargetFile();
        }

        FileUtils2.ensureParentDirectory(file);

        return file;
    }

    private String resolveFileName(Response response) {

        String disposition = "";
        String[] nameArray = new String[]{};
        try {
            // Without the header, decode is handed null and throws; the exception is swallowed and
            // disposition stays null, so the URL-based name is used instead.
            disposition = response.header("Content-Disposition");
            disposition = URLDecoder.decode(disposition);
        } catch (Exception e) {
        }

        if (!TextUtils.isEmpty(disposition)) {
            // Spaces are stripped first. attachment; filename=a.pdf becomes
            // attachment;filename=a.pdf and splits into attachment; and a.pdf, keeping the second
            // part. A filename*=UTF-8''b.txt form is split on the regex instead, leaving b.txt.
            String newDisposition = disposition.replace(" ", "");
            if (newDisposition.contains("filename=")) {
                nameArray = newDisposition.split("filename=");
            } else if (newDisposition.contains("filename*=UTF-8'")) {
                nameArray = newDisposition.split("UTF-8'[^']*'");
            }
        }

        String realName;
        if (!StringUtils.isNullOrEmpty(disposition) && nameArray.length > 1) {
            realName = nameArray[1];
        } else {
            // Takes the text after the last slash and before the last question mark of the request
            // URL, so a URL ending in /x/a.zip?t=1 gives a.zip.
            String fileName = response.request().url() + "";

            if (fileName.contains("/")) {
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            }
            if (fileName.contains("?")) {
                fileName = fileName.substring(0, fileName.lastIndexOf("?"));
            }
            realName = fileName;
        }
        // Only the final path segment of a header-supplied name is joined to the save directory
        // before a unique name is picked there.
        realName = lastPathSegment(realName);
        return FileUtils2.uniqueFileName(info.getSaveDir(), realName);
    }

    private static String lastPathSegment(String name) {
        // Uses whichever slash, forward or back, comes last; x\y/z.txt gives z.txt, and a name
        // with neither is returned whole.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return index >= 0 ? name.substring(index + 1) : name;
    }

    /**
     * 继续
     */
    public void resume() {
        // Only clears the flag; it does not start run again.
        paused = false;
    }

    /**
     * 暂停
     */
    public void pause() {
        paused = true;
    }

    /**
     * 取消任务
     */
    public void cancel(DownloadConfig cancelInfo) {
        canceled = true;
    }

    private String buildTaskKey(DownloadConfig info) {
        // Joins the config id with the URL's hashCode; connect tags its call with this key and
        // run's finally cancels by it, so both build it the same way.
        return info.getId() + info.getUrl().hashCode();
    }

    public DownloadConfig getInfo() {
        return info;
    }

    private boolean isItemCollected(Collectable collectable) {
        if (collectable.isCollected()) {
            return true;
        }
        return false;
    }

    /**
     * 任务是否更换
     */
    private boolean isDifferentTask(Collectable collectable) {
        // The manager may now map the item to another task id; progress is written only while it
        // still maps to this task's id.
        String uid = manager.getTaskId(collectable);
        return info != null && !info.getId().equals(uid);
    }

    public void updateProgress(int progress) {
        // Skips when there is no item, when it was already collected, or when it now belongs to
        // another task.
        if (item == null || isItemCollected(item) || isDifferentTask(item)) {
            return;

        }

        item.setProgress(progress);
    }

}
