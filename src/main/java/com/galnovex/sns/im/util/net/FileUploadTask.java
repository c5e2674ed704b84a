/*
 * Uploads one file to the file server in a blocking HTTP POST and reports the attachment id the
 * server returns. upload gathers creator, token, encoded name, size and caller extensions into
 * query parameters and posts the file as a multipart part with an Authorization header. It then
 * hands the response straight to a local callback on the calling thread. The callback writes
 * isSuccess and downLoadPath on this instance, so getDownLoadPath is meaningful only after upload
 * returned true, and two overlapping uploads on one instance would overwrite each other's results.
 */
package com.galnovex.sns.im.util.net;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.sns.im.wallspace.WallSpaceManager;
import com.galnovex.sns.im.wallspace.wsconfig.WSConfigUtil;
import com.galnovex.sns.im.wallspace.wsconfig.WSSettings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class FileUploadTask {
    private int code;
    private String downLoadPath;
    private String thumbPath;
    private boolean isSuccess;

    public FileUploadTask() {
        this.code = -1;
    }

    public boolean upload(File file, String fileName, String ownerUSId, Map<String, Object> extensions) {
        return this.upload(file, fileName, ownerUSId, extensions, false);
    }

    /**
     * Parameters go in a fixed order and the map keeps only the last value for each key. An
     * extension named "name" or "size" therefore replaces the value set above. "muc" is added as
     * "1" only when muc is true.
     */
    public boolean upload(File file, String fileName, String ownerUSId, Map<String, Object> extensions, boolean muc) {
        Map params = new HashMap();

        try {
            params.put("creator", ownerUSId);
        } catch (Exception e) {
            YYIMLogger.d(e);
            return false;
        }

        params.put("token", WallSpaceManager.getInstance().getToken(true));

        try {
            // The name is percent-encoded in UTF-8 before it goes into the query string. If
            // encoding fails, the name parameter is left out and the upload still goes ahead.
            fileName = URLEncoder.encode(fileName, "utf-8");
            params.put("name", fileName);
        } catch (UnsupportedEncodingException e) {
            YYIMLogger.e(this.getClass().getName(), "not support: " + e);
        }

        params.put("uploaded", "0");
        params.put("size", Long.toString(file.length()));
        String etpKey;
        if(extensions != null) {
            Iterator iterator = extensions.entrySet().iterator();

            while(iterator.hasNext()) {
                Entry entry = (Entry)iterator.next();
                etpKey = (String)entry.getKey();
                params.put(etpKey, entry.getValue().toString());
            }
        }

        if(muc) {
            params.put("muc", String.valueOf(1));
        }

        etpKey = WSSettings.getInstance().getEtpKey();
        String appKey = WSSettings.getInstance().getAppKey();
        // The endpoint path is server/appKey/etpKey/upload, with every parameter appended as a
        // query string.
        String url1 = WSConfigUtil.getFileUploadServer() + "/" + appKey + "/" + etpKey + "/upload";
        url1 = UrlUtils.plusExtendUrlParam(url1, params);
        BaseBuilder builder = YYHttpClient.post().addFile(file.getName(), file.getName(), file).url(url1);
        builder.addHeader("Authorization", WallSpaceManager.getInstance().getToken(false));
        StringCallback callback = new StringCallback() {
            public void onError(Request request, Throwable e) {
                FileUploadTask.this.isSuccess = false;
            }

            public void onSuccess(String result) {
                YYIMLogger.d(result);

                try {
                    JSONObject object = new JSONObject(result);
                    // A response without attachId still counts as success and leaves an empty
                    // path.
                    FileUploadTask.this.downLoadPath = object.optString("attachId");
                    FileUploadTask.this.isSuccess = true;
                } catch (Exception e) {
                    YYIMLogger.d(e);
                    FileUploadTask.this.isSuccess = false;
                }

            }
        };

        try {
            // execute runs synchronously, so by the end of this try block the callback has set
            // isSuccess on either branch, and the return below reads that result.
            String response = callback.parseNetworkResponse(builder.build().execute());
            callback.onSuccess(response);
        } catch (Exception e) {
            callback.onError((Request)null, e);
        }

        return this.isSuccess;
    }

    public String getDownLoadPath() {
        return this.downLoadPath;
    }

    public String getThumbPath() {
        return this.thumbPath;
    }

    public int getCode() {
        return this.code;
    }
}
