package com.galnovex.netlibrary;

import java.util.List;
import java.util.Map;

/**
 * A received HTTP answer: status code, headers, body text and the tag of the request.
 */
public class HttpResponse2 {
    protected int statusCode;
    protected Map<String, List<String>> headers;
    protected String result;
    protected Object tag;

    public HttpResponse2(String result, Object tag) {
        this.result = result;
        this.tag = tag;
    }

    public HttpResponse2(int statusCode, Map<String, List<String>> headers, String result, Object tag) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.result = result;
        this.tag = tag;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getResult() {
        return result;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "HttpResponse2{" +
                "statusCode=" + statusCode +
                ", headers=" + headers +
                ", result='" + result + '\'' +
                ", tag=" + tag +
                '}';
    }
}
