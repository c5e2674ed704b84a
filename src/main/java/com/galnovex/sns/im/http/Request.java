package com.galnovex.sns.im.http;

/**
 * 一次 HTTP 请求的信息，失败回调时交给调用方（HTTP 状态码等）.
 */
public class Request {

    private final String method;
    private final String url;
    private final int code;

    public Request(String method, String url, int code) {
        this.method = method;
        this.url = url;
        this.code = code;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * HTTP 状态码；未收到响应时为 -1
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return method + " " + url + " " + code;
    }
}
