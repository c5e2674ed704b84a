package com.galnovex.netlibrary;

import java.util.List;
import java.util.Map;

/**
 * A failed request. errorCode: 0 unknown, 2 bad param, 3 no connection, 4 no data, 5 io error,
 * 6 cancelled, 7 timeout, 101 redirect, 102 not modified, 103 client error (4xx), 104 server error
 * (5xx). For HTTP errors the status code, headers and body of the answer are kept.
 */
public class HttpException extends Exception {
    private int errorCode;
    private int httpErrorCode;
    private Map<String, List<String>> httpHeaders;
    private String httpBody;

    public HttpException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
    }

    public HttpException(int errorCode, int httpErrorCode, Map<String, List<String>> httpHeaders, String httpBody) {
        this.errorCode = errorCode;
        this.httpErrorCode = httpErrorCode;
        this.httpHeaders = httpHeaders;
        this.httpBody = httpBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public Map<String, List<String>> getHttpHeaders() {
        return httpHeaders;
    }

    public String getHttpBody() {
        return httpBody;
    }

    /**
     * The answer's body for HTTP errors, else the cause's message, else a text for the code.
     */
    public String getErrorDescription() {
        if (httpBody != null && httpBody.length() > 0) {
            return httpBody;
        }
        if (getCause() != null && getCause().getMessage() != null) {
            return getCause().getMessage();
        }
        switch (errorCode) {
            case 2:
                return "invalid request param";
            case 3:
                return "network unavailable";
            case 4:
                return "no data";
            case 5:
                return "io error";
            case 6:
                return "request cancelled";
            case 7:
                return "request timeout";
            case 101:
                return "redirect, http " + httpErrorCode;
            case 102:
                return "not modified";
            case 103:
                return "client error, http " + httpErrorCode;
            case 104:
                return "server error, http " + httpErrorCode;
            default:
                return "unknown error";
        }
    }

    @Override
    public String getMessage() {
        return getErrorDescription();
    }

    @Override
    public String toString() {
        return "HttpException{" +
                "errorCode=" + errorCode +
                ", httpErrorCode=" + httpErrorCode +
                ", httpBody='" + httpBody + '\'' +
                ", cause=" + getCause() +
                '}';
    }
}
