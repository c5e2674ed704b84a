package com.galderel.http.download;

import com.galderel.http.download.listener.DownloadCallback;
import com.galderel.http.download.listener.ProgressListener;

import java.io.File;
import java.util.Map;

/**
 * What one download fetches and where it goes: task id, url, request headers and body, the target
 * file or (auto file name) the directory, and the listeners.
 */
public class DownloadConfig {
    private String id;
    private String url;
    private File targetFile;
    private String saveDir;
    private boolean autoFileName;
    private Map<String, String> headers;
    private Map<String, String> formParams;
    private String jsonBody;
    private DownloadCallback callback;
    private ProgressListener progressListener;

    public DownloadConfig(String id, String url, File targetFile, DownloadCallback callback, ProgressListener progressListener) {
        this.id = id;
        this.url = url;
        this.targetFile = targetFile;
        if (targetFile != null && targetFile.getParentFile() != null) {
            this.saveDir = targetFile.getParentFile().getAbsolutePath();
        }
        this.callback = callback;
        this.progressListener = progressListener;
    }

    /**
     * The file name is taken from the answer (Content-Disposition or the url) inside saveDir.
     */
    public DownloadConfig(String id, String url, String saveDir, DownloadCallback callback, ProgressListener progressListener) {
        this.id = id;
        this.url = url;
        this.saveDir = saveDir;
        this.autoFileName = true;
        this.callback = callback;
        this.progressListener = progressListener;
    }

    public String getId() {
        return id;
    }

    /**
     * The task id; for emoticon packages it is the album id.
     */
    public String getAlbumId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public File getTargetFile() {
        return targetFile;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public boolean isAutoFileName() {
        return autoFileName;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    public void setFormParams(Map<String, String> formParams) {
        this.formParams = formParams;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public void setJsonBody(String jsonBody) {
        this.jsonBody = jsonBody;
    }

    public DownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
