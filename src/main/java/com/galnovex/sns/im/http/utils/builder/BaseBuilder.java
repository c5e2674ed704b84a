package com.galnovex.sns.im.http.utils.builder;

import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.http.utils.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求构建：url、参数、请求头、上传文件. GET/DELETE 的参数拼在 url 上，其余方法以表单（有文件时 multipart）提交.
 */
public class BaseBuilder {

    protected final String method;
    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();
    private final List<FileInput> files = new ArrayList<>();

    public BaseBuilder(String method) {
        this.method = method;
    }

    public BaseBuilder url(String url) {
        this.url = url;
        return this;
    }

    public BaseBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BaseBuilder params(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public BaseBuilder addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public BaseBuilder addFile(String name, String fileName, File file) {
        files.add(new FileInput(name, fileName, file));
        return this;
    }

    /**
     * 加上 ESN 的公共参数（版本号、语言等）
     */
    public BaseBuilder autoAppendEsnParams() {
        params(autoAppendEsnParams(new LinkedHashMap<>(params)));
        return this;
    }

    /**
     * 由 IESNApiProvider 补齐 ESN 的公共参数
     */
    public static Map<String, String> autoAppendEsnParams(Map<String, String> params) {
        return YYIMProviderHandler.getInstance().getEsnApiProvider().autoAppendEsnParams(params);
    }

    public RequestCall build() {
        okhttp3.Request.Builder builder = newRequestBuilder();
        if ("GET".equals(method) || ("DELETE".equals(method) && files.isEmpty() && params.isEmpty())) {
            builder.url(urlWithParams()).method(method, null);
        } else {
            builder.url(url).method(method, buildBody());
        }
        return new RequestCall(builder.build());
    }

    protected okhttp3.Request.Builder newRequestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build();
    }

    private RequestBody buildBody() {
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            for (FileInput input : files) {
                multipart.addFormDataPart(input.name, input.fileName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), input.file));
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return form.build();
    }

    private static class FileInput {
        final String name;
        final String fileName;
        final File file;

        FileInput(String name, String fileName, File file) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
        }
    }
}
