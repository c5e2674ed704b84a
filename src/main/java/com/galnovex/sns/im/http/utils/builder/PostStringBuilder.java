package com.galnovex.sns.im.http.utils.builder;

import com.galnovex.sns.im.http.utils.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 以字符串为请求体的 POST；addParams 的参数拼在 url 上.
 */
public class PostStringBuilder extends BaseBuilder {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

    private String content = "";
    private MediaType mediaType = TEXT_MEDIA_TYPE;

    public PostStringBuilder() {
        super("POST");
    }

    protected PostStringBuilder(String method) {
        super(method);
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public PostStringBuilder url(String url) {
        super.url(url);
        return this;
    }

    @Override
    public PostStringBuilder addHeader(String key, String value) {
        super.addHeader(key, value);
        return this;
    }

    @Override
    public PostStringBuilder addParams(String key, String value) {
        super.addParams(key, value);
        return this;
    }

    @Override
    public PostStringBuilder autoAppendEsnParams() {
        super.autoAppendEsnParams();
        return this;
    }

    @Override
    public RequestCall build() {
        okhttp3.Request request = newRequestBuilder()
                .url(urlWithParams())
                .method(method, RequestBody.create(mediaType, content == null ? "" : content))
                .build();
        return new RequestCall(request);
    }
}
