package com.galnovex.netlibrary;

import java.util.Map;
import java.util.Set;

/**
 * One request for HttpRequestExecutor / HttpManager: url, headers, query or form params, or a
 * JSON body text, the tag object handed back to callbacks, and the switches HttpManager reads
 * when it decorates the request (common params, token, headers, cache).
 */
public class HttpParam {

    /**
     * How a POST/PUT/PATCH body is sent: form fields from params, or bodyText as JSON.
     */
    public enum PostParamType {
        Map,
        JSON
    }

    private String url;
    private Map<String, String> headers;
    private Map<String, String> params;
    private PostParamType postParamType;
    private String bodyText;
    /**
     * Handed back to callbacks as their tag and used as the OkHttp request tag for cancelling.
     */
    private Object body;
    /**
     * Name of the field of the cached answer that is sent back as the not-modified value (default "hash").
     */
    private String tag;

    /** Add the common params (access_token, qz_id, vercode, appType, language, agent_id). */
    private boolean enabled = true;
    /** True: no access_token is added. */
    private boolean cacheable;
    /** Add qz_id / currentQzId. */
    private boolean showLoading = true;
    /** Add the common values as headers (accessToken, currentQzId, vercode, language). */
    private boolean cancelled;
    /** Send the not-modified value of the cached answer and keep it out of the cache key. */
    private boolean retry;
    private boolean indepRetry;
    private boolean showErrorToast = true;
    private boolean cacheEnabled;
    private boolean degradeEnabled;
    private boolean useCacheKey;
    /** Params left out of the cache key. */
    private Set<String> filterKeys;
    /** Data written to the cache by RequestPolicy.SAVE_CACHE. */
    private String cacheKey;

    public HttpParam(String url, Map<String, String> params, Object body) {
        this.url = url;
        this.params = params;
        this.body = body;
    }

    public HttpParam(String url, Map<String, String> headers, Map<String, String> params, Object body) {
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.body = body;
    }

    public HttpParam(String url, Map<String, String> headers, PostParamType postParamType, String bodyText, Object body) {
        this.url = url;
        this.headers = headers;
        this.postParamType = postParamType;
        this.bodyText = bodyText;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Form fields of a Map body; the query of such a request is written into the url.
     */
    public void setPostParams(Map<String, String> postParams) {
        this.params = postParams;
    }

    public PostParamType getPostParamType() {
        return postParamType;
    }

    public void setPostParamType(PostParamType postParamType) {
        this.postParamType = postParamType;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Same as isCancelled (the Kotlin property "cancelled").
     */
    public boolean getCancelled() {
        return cancelled;
    }

    public boolean isRetry() {
        return retry;
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public boolean isIndepRetry() {
        return indepRetry;
    }

    public void setIndepRetry(boolean indepRetry) {
        this.indepRetry = indepRetry;
    }

    public boolean isShowErrorToast() {
        return showErrorToast;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isDegradeEnabled() {
        return degradeEnabled;
    }

    public void setDegradeEnabled(boolean degradeEnabled) {
        this.degradeEnabled = degradeEnabled;
    }

    public Set<String> getFilterKeys() {
        return filterKeys;
    }

    public void setFilterKeys(Set<String> filterKeys) {
        this.filterKeys = filterKeys;
    }

    /**
     * Same as setFilterKeys: these params are left out of the cache key.
     */
    public void setExcludeKeys(Set<String> excludeKeys) {
        this.filterKeys = excludeKeys;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public boolean isUseCacheKey() {
        return useCacheKey;
    }

    public void setCacheKey(boolean useCacheKey) {
        this.useCacheKey = useCacheKey;
    }

    @Override
    public String toString() {
        return "HttpParam{" +
                "url='" + url + '\'' +
                ", headers=" + headers +
                ", params=" + params +
                ", postParamType=" + postParamType +
                ", bodyText='" + bodyText + '\'' +
                ", body=" + body +
                '}';
    }
}
