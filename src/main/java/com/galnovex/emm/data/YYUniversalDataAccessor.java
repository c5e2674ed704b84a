package com.galnovex.emm.data;

import android.content.Context;

import org.xutils.http.RequestParams;

import java.util.HashMap;

/**
 * Access to one server address: GET / POST with params or headers, JSON POST, uploads and
 * downloads, answered through YYUDACallback. getInstance gives the HTTP implementation.
 */
public abstract class YYUniversalDataAccessor {
    protected Context context;
    protected String appid;
    /**
     * The scheme of the address, "http" or "https"; https requests get SSLSocketFactoryY's context.
     */
    protected String isHttp;

    protected YYUniversalDataAccessor(Context context, String appid, String isHttp) {
        this.context = context;
        this.appid = appid;
        this.isHttp = isHttp;
    }

    /**
     * An accessor for the url (http or https).
     */
    public static YYUniversalDataAccessor getInstance(Context context, String url) {
        YYUniversalHttpDataAccessor accessor = new YYUniversalHttpDataAccessor(context, url);
        accessor.isHttp = url != null && url.startsWith("https") ? "https" : "http";
        return accessor;
    }

    public abstract void setUrl(String url);

    public abstract void get(HashMap<String, ?> params, YYUDACallback callback);

    public abstract void headerParamsGet(HashMap<String, ?> header, YYUDACallback callback);

    public abstract void paramsPost(HashMap<String, ?> header, HashMap<String, ?> params, boolean isJsonHeader, YYUDACallback callback);

    public abstract void paramsJsonPost(HashMap<String, ?> header, String params, YYUDACallback callback);

    public abstract void post(HashMap<String, ?> params, YYUDACallback callback);

    public abstract void upload(HashMap<String, ?> params, YYUDACallback callback);

    public abstract void upload(HashMap<String, ?> headerParams, HashMap<String, ?> fileParams, YYUDACallback callback);

    public abstract void formUpload(HashMap<String, ?> headerParams, HashMap<String, ?> fileParams, YYUDACallback callback);

    public abstract void download(HashMap<String, ?> params, YYUDACallback callback);

    public abstract void downloadGet(RequestParams requestParams, YYDownloadWholeCallback callback);
}
