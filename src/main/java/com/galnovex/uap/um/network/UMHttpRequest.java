package com.galnovex.uap.um.network;

import java.util.Map;

/**
 * What UMServerProxy sends: url, method, query params (GET) or the post body text (POST).
 */
public class UMHttpRequest {
    private String url;
    private UMServerProxy.HttpMethod method = UMServerProxy.HttpMethod.GET;
    private Map<String, String> params;
    private String postdata;

    public UMHttpRequest(String url, UMServerProxy.HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The request method (compared with UMServerProxy.HttpMethod values).
     */
    public UMServerProxy.HttpMethod getMethodString() {
        return method;
    }

    public void setMethod(UMServerProxy.HttpMethod method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public String getPostdata() {
        return postdata;
    }

    public void setPostdata(String postdata) {
        this.postdata = postdata;
    }
}
