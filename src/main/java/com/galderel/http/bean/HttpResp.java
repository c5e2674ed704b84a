package com.galderel.http.bean;

import java.util.List;
import java.util.Map;

/**
 * The server's answer to an upload: status code, headers and body text.
 */
public class HttpResp {
    private int statusCode;
    private Map<String, List<String>> headers;
    private String body;

    public HttpResp(int statusCode, Map<String, List<String>> headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResp{statusCode=" + statusCode + ", body='" + body + "'}";
    }
}
