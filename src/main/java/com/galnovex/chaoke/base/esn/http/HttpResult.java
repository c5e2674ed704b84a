/*
 * Extends HttpResponse2 with an app-level error code, an error description and a flag telling
 * whether the body came from cache. Callers either build one directly or copy a network response
 * through build(), which keeps the status code, headers, body and tag and adds the error code and
 * cache flag.
 */
package com.galnovex.chaoke.base.esn.http;

import com.galnovex.netlibrary.HttpResponse2;

import java.util.List;
import java.util.Map;

public class HttpResult extends HttpResponse2 {
    private int errorCode;//错误代码
    private String errorDescription;//错误描述
    private boolean fromCache;//是否来自缓存

    public HttpResult(int errorCode, String errorDescription, Object tag) {
        // No body is passed, so this form carries only an error code, a description and the tag.
        super(null, tag);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    /**
     * @param errorCode 错误代码
     * @param result 结果
     * @param tag Tag
     * @param fromCache 是否来自缓存
     */
    public HttpResult(int errorCode, String result, Object tag, boolean fromCache) {
        // errorDescription stays null in this form.
        super(result, tag);
        this.errorCode = errorCode;
        this.fromCache = fromCache;
    }

    public HttpResult(int errorCode, String errorDescription, int code, Map<String, List<String>> headers, String result, Object tag, boolean fromCache) {
        super(code, headers, result, tag);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public static HttpResult build(int errorCode, HttpResponse2 response, boolean fromCache) {
        // A missing response gives null rather than an empty result, so callers must check the
        // return value.
        if (response == null) {
            return null;
        }
        // errorDescription is always null here; only the error code and cache flag come from the
        // caller.
        return new HttpResult(errorCode, null, response.getStatusCode(), response.getHeaders(), response.getResult(), response.getTag(), fromCache);
    }

    @Override
    public String toString() {
        // statusCode, headers, result and tag are fields inherited from HttpResponse2.
        return "HttpResult{" +
                "errorCode=" + errorCode +
                ", errorDescription='" + errorDescription + '\'' +
                ", fromCache=" + fromCache +
                ", statusCode=" + statusCode +
                ", headers=" + headers +
                ", result='" + result + '\'' +
                ", tag=" + tag +
                '}';
    }
}
