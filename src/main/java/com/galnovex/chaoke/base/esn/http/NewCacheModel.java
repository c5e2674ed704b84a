package com.galnovex.chaoke.base.esn.http;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 接口缓存的键：url 加上按名称排序的参数（去掉 excludeKeys 中的参数，如 access_token）
 */
public class NewCacheModel {

    private final String url;
    private final Map<String, String> params;
    private final Set<String> excludeKeys;

    public NewCacheModel(String url, Map<String, String> params, Set<String> excludeKeys) {
        this.url = url;
        this.params = params;
        this.excludeKeys = excludeKeys;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Set<String> getExcludeKeys() {
        return excludeKeys;
    }

    public String getCacheKey() {
        StringBuilder sb = new StringBuilder(url);
        if (params != null) {
            Map<String, String> sorted = new TreeMap<>(params);
            char sep = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> entry : sorted.entrySet()) {
                if (excludeKeys != null && excludeKeys.contains(entry.getKey())) {
                    continue;
                }
                sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
                sep = '&';
            }
        }
        return sb.toString();
    }
}
