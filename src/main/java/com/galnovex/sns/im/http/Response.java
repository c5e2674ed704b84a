package com.galnovex.sns.im.http;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/**
 * HTTP 响应，包装 okhttp 的响应.
 */
public class Response {

    private final okhttp3.Response response;

    public Response(okhttp3.Response response) {
        this.response = response;
    }

    public int code() {
        return response.code();
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public String header(String name) {
        return response.header(name);
    }

    public long contentLength() {
        ResponseBody body = response.body();
        return body == null ? 0 : body.contentLength();
    }

    public String string() throws IOException {
        ResponseBody body = response.body();
        return body == null ? "" : body.string();
    }

    public InputStream byteStream() {
        return response.body().byteStream();
    }

    public Request request() {
        return new Request(response.request().method(), response.request().url().toString(), response.code());
    }

    public void close() {
        response.close();
    }

    @Override
    public String toString() {
        return "Response{code=" + response.code() + ", url=" + response.request().url() + "}";
    }
}
