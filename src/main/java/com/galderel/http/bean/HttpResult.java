package com.galderel.http.bean;

/**
 * Result of an upload task. errorCode: 1 success, 2 bad request (no file, no url), 3 no
 * connection, 5 io error, 6 cancelled, 7 timeout, 103 / 104 the server answered 4xx / 5xx.
 */
public class HttpResult {
    private int errorCode;
    private HttpResp httpResp;
    private Throwable exception;

    public HttpResult(int errorCode, HttpResp httpResp, Throwable exception) {
        this.errorCode = errorCode;
        this.httpResp = httpResp;
        this.exception = exception;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public HttpResp getHttpResp() {
        return httpResp;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "HttpResult{errorCode=" + errorCode + ", httpResp=" + httpResp + ", exception=" + exception + '}';
    }
}
