package com.galnovex.uap.um.download;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.service.ServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载服务的进度：下载中交给回调 {percent, fileSize}（percent 为 0~100 的整数，fileSize 为总字节数），
 * 下完交 {path, savePath}（没有 fileSize）
 */
public class SimpleListener implements DownloadProgressListener {
    private final UMEventArgs args;
    private final ServiceCallback callback;

    public SimpleListener(UMEventArgs args, ServiceCallback callback) {
        this.args = args;
        this.callback = callback;
    }

    public UMEventArgs getArgs() {
        return args;
    }

    @Override
    public void onBeforeDownload(String url) {
    }

    @Override
    public void updateDownloading(int state, long current, long total, double speed, double timespan) {
        JSONObject json = new JSONObject();
        try {
            json.put("percent", String.valueOf(total > 0 ? current * 100 / total : 0));
            json.put("fileSize", String.valueOf(total));
        } catch (JSONException e) {
            return;
        }
        callback.execute(json);
    }

    @Override
    public void onDownloaded(String filePath) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", filePath);
            json.put("savePath", filePath);
        } catch (JSONException e) {
            callback.error("500", e.getMessage());
            return;
        }
        callback.execute(json);
    }
}
