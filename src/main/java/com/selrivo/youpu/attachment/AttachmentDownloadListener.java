package com.selrivo.youpu.attachment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

/**
 * 网页中点到附件下载链接时，交给系统浏览器/下载器去下载
 */
public class AttachmentDownloadListener implements DownloadListener {

    private static final String TAG = "AttachmentDownload";

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        EsnLogger.i(TAG, String.format("onDownloadStart url=%s mimetype=%s length=%d", url, mimetype, contentLength));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ESNBaseApplication.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            EsnLogger.e(TAG, "no activity to download " + url, e);
        }
    }
}
