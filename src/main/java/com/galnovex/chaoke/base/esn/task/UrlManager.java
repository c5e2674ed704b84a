package com.galnovex.chaoke.base.esn.task;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.netlibrary.HttpRequestExecutor;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步的 multipart 上传。名为 file_upload、avatar 或以 attachment_ 开头、值为已存在文件路径的参数作为文件上传，
 * 其余作为表单字段。
 */
public class UrlManager {

    private static final String TAG = "UrlManager";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private static volatile OkHttpClient client;

    public static void init() {
        if (client == null) {
            synchronized (UrlManager.class) {
                if (client == null) {
                    com.galnovex.chaoke.base.esn.http.HttpManager.init();
                    client = HttpRequestExecutor.createClient(HttpRequestExecutor.getDefaultConfig());
                }
            }
        }
    }

    /**
     * 返回响应体；请求失败返回 null
     */
    public static String doMultiPost(String url, List<? extends NameValuePair> params) {
        init();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean empty = true;
        if (params != null) {
            for (NameValuePair pair : params) {
                String value = pair.getValue() == null ? "" : pair.getValue();
                File file = isFileParam(pair) ? new File(value) : null;
                if (file != null && file.isFile()) {
                    String fileName = pair instanceof ExtraNameValuePair && !TextUtils.isEmpty(((ExtraNameValuePair) pair).getFileName())
                            ? ((ExtraNameValuePair) pair).getFileName() : file.getName();
                    builder.addFormDataPart(pair.getName(), fileName, RequestBody.create(OCTET_STREAM, file));
                } else {
                    builder.addFormDataPart(pair.getName(), value);
                }
                empty = false;
            }
        }
        if (empty) {
            builder.addFormDataPart("_", "");
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        try (Response response = client.newCall(request).execute()) {
            String body = response.body() != null ? response.body().string() : null;
            if (!response.isSuccessful()) {
                EsnLogger.w(TAG, "doMultiPost failed, url=" + url + ", code=" + response.code(), true);
                return null;
            }
            return body;
        } catch (IOException e) {
            EsnLogger.e(TAG, "doMultiPost error, url=" + url, e);
            return null;
        }
    }

    private static boolean isFileParam(NameValuePair pair) {
        String name = pair.getName();
        return name != null && (name.equals("file_upload") || name.equals("avatar") || name.startsWith("attachment_")
                || (pair instanceof ExtraNameValuePair && ((ExtraNameValuePair) pair).getFileName() != null));
    }
}
