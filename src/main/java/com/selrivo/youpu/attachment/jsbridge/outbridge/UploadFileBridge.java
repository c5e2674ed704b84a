/*
 * Uploads a local file to a URL given by a web page and reports the HTTP outcome. handle passes
 * the request to uploadFile, which does all the work on the shared CommonThreadPoolExecutor. That
 * worker checks url and filePath, rejects files whose size is not positive, and sends the file
 * with optional header and formData maps through the Uploader. It replies from the worker thread
 * with the status code and body wrapped in an UploadResult.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galderel.http.bean.HttpResp;
import com.galderel.http.bean.HttpResult;
import com.galderel.http.upload.Uploader;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

public class UploadFileBridge extends BaseJsHandler {


    public UploadFileBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject object) {
        uploadFile(object);
    }

    /**
     * Returns at once; every respond call for the request happens later on a pool thread.
     */
    public void uploadFile(final JSONObject params) {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = params.optString("url");
                String filePath = params.optString("filePath");

                // A missing url or filePath gives 400.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
                    respond("400", null, null);
                    return;
                }
                JSONObject jsonObject = params.optJSONObject("header");
                JSONObject data = params.optJSONObject("formData");
                File file = new File(filePath);
                long fileSize = FileUtils.getFileSize(file);
                // A size of 0 or less gives 406 before any network call.
                if (fileSize <= 0) {
                    respond("406", null, null);
                    return;
                }
                UUID uuid = UUID.randomUUID();
                // A random UUID with its four dashes removed becomes the 32-character id passed to
                // the uploader.
                String cmdId = uuid.toString().replaceAll("-", "");
                HttpResult httpResult = null;
                try {
                    // optJSONObject gives null for absent header or formData keys, and that null
                    // is what reaches getMapForJson.
                    httpResult = Uploader.getInstance(YouPuApplication.getContext()).uploadForResult(null, GsonUtils.getMapForJson(data), cmdId, filePath, com.galnovex.sns.im.util.common.FileUtils.getMIMEType(filePath), url, null, null, null, GsonUtils.getMapForJson(jsonObject));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (httpResult == null) {
                    respond("1", null, null);
                    return;
                }
                // Uploader error code 1 counts as success and replies 0, while any other code
                // replies 1; both carry the server's status and body when a response exists.
                if (httpResult.getErrorCode() != 1) {
                    respond("1", null, toUploadResult(httpResult.getHttpResp()));
                } else {
                    respond("0", null, toUploadResult(httpResult.getHttpResp()));
                }

            }
        });
    }

    /**
     * Returns null when there is no HttpResp, so the reply data is then null.
     */
    private UploadResult toUploadResult(HttpResp httpResp) {
        if (httpResp != null) {
            return new UploadResult(httpResp.getStatusCode(), httpResp.getBody());
        }
        return null;
    }

    @Override
    public void release() {

    }

    /**
     * Gson shape of the reply data: statusCode, and data holding the response body string.
     */
    private static class UploadResult {
        @SerializedName("statusCode")
        private int statusCode;
        @SerializedName("data")
        private String data;

        public UploadResult(int statusCode, String data) {
            this.statusCode = statusCode;
            this.data = data;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
