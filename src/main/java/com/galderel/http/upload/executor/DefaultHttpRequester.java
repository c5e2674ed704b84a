package com.galderel.http.upload.executor;

import com.galderel.http.bean.HttpCallback;
import com.galderel.http.bean.HttpResp;
import com.galderel.http.bean.HttpResult;
import com.galderel.http.client.ClientHolder;
import com.galderel.http.upload.UploadInfo;
import com.galderel.http.upload.listener.ByteCountListener;
import com.galnovex.chaoke.base.esn.util.YYLog;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends an upload as one multipart/form-data POST: the form params as fields and the file as
 * part "file", with the extra params as request headers. Byte counts of the body go to the
 * listener while it is written. Runs on the calling thread.
 */
public class DefaultHttpRequester extends TaskExecutor {
    private final Map<String, Call> calls = new ConcurrentHashMap<>();

    @Override
    public void cancel(UploadInfo uploadInfo) {
        Call call = calls.remove(uploadInfo.getId());
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void execute(UploadInfo uploadInfo, ByteCountListener listener, HttpCallback callback) {
        File file = new File(uploadInfo.getUploadFilePath());
        if (uploadInfo.getUrl() == null || !file.isFile()) {
            callback.onResult(new HttpResult(2, null, null));
            return;
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        Map<String, String> formParams = uploadInfo.getFormParams();
        if (formParams != null) {
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        MediaType mediaType = MediaType.parse(uploadInfo.getMimeType() == null ? "application/octet-stream" : uploadInfo.getMimeType());
        multipart.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
        Request.Builder builder = new Request.Builder().url(uploadInfo.getUrl())
                .post(new ProgressRequestBody(multipart.build(), listener));
        Map<String, String> headers = uploadInfo.getExtraParams();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        OkHttpClient client = ClientHolder.getInstance().getClient();
        if (client == null) {
            client = new OkHttpClient();
        }
        Call call = client.newCall(builder.build());
        calls.put(uploadInfo.getId(), call);
        HttpResult result;
        try (Response response = call.execute()) {
            String body = response.body() != null ? response.body().string() : "";
            HttpResp resp = new HttpResp(response.code(), response.headers().toMultimap(), body);
            int code = response.code();
            result = new HttpResult(response.isSuccessful() ? 1 : (code >= 500 ? 104 : 103), resp, null);
        } catch (Exception e) {
            YYLog.e("DefaultHttpRequester", String.format("upload failed, url=%s", uploadInfo.getUrl()), true, e);
            int errorCode;
            if (call.isCanceled()) {
                errorCode = 6;
            } else if (e instanceof SocketTimeoutException) {
                errorCode = 7;
            } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
                errorCode = 3;
            } else {
                errorCode = 5;
            }
            result = new HttpResult(errorCode, null, e);
        } finally {
            calls.remove(uploadInfo.getId());
        }
        callback.onResult(result);
    }
}
