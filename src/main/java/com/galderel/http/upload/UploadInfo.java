/*
 * Carries everything one upload needs: form parameters, id, file path, MIME type, URL, result
 * callback, progress listener, options and optional extra parameters. UploadTask may set a
 * resolved path before sending, and getUploadFilePath then prefers it over the original path.
 */
package com.galderel.http.upload;

import com.galderel.http.upload.listener.DownloadProgressListener;
import com.galderel.http.upload.listener.TaskResultCallback;

import java.util.Map;

public class UploadInfo {
    /**
     * Set from the UploadOptions name resolver in UploadTask.run, and null until then.
     */
    private String resolvedFilePath;
    private TaskResultCallback resultCallback;
    private Map<String, String> formParams;
    private String id;
    private String filePath;
    private String mimeType;
    private String url;
    private DownloadProgressListener progressListener;
    private UploadOptions uploadOptions;
    /**
     * Not a constructor argument. Uploader sets it after construction, and it may stay null.
     */
    private Map<String, String> extraParams;

    /**
     * Stores the maps and listeners by reference as given.
     */
    public UploadInfo(Map<String, String> formParams, String id, String filePath,
            String mimeType, String url, TaskResultCallback resultCallback, DownloadProgressListener progressListener,
            UploadOptions uploadOptions) {
        this.formParams = formParams;
        this.id = id;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.url = url;
        this.resultCallback = resultCallback;
        this.progressListener = progressListener;
        this.uploadOptions = uploadOptions;
    }

    @Override
    public String toString() {
        // Leaves out resolvedFilePath and extraParams.
        return "FileUploadInfo{" +
                "apiCallback=" + resultCallback +
                ", formParamMap=" + formParams +
                ", id='" + id + '\'' +
                ", filePath='" + filePath + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", url='" + url + '\'' +
                ", progressListener=" + progressListener +
                ", uploadOptions=" + uploadOptions +
                '}';
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUploadFilePath() {
        // A blank value counts as unset: a resolved path of "  " falls back to filePath, while
        // "b.jpg" replaces it.
        if (resolvedFilePath == null || resolvedFilePath.trim().equals("")) {
            return filePath;
        } else {
            return resolvedFilePath;
        }
    }

    public TaskResultCallback getResultCallback() {
        return resultCallback;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public String getId() {
        return id;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Receives the resolver's output, which may be null or blank; getUploadFilePath then falls
     * back to filePath.
     */
    public void setResolvedFilePath(String resolvedFileName) {
        this.resolvedFilePath = resolvedFileName;
    }

    public DownloadProgressListener getProgressListener() {
        return progressListener;
    }

    public UploadOptions getUploadOptions() {
        return uploadOptions;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }
}
