package com.galnovex.uap.um.network;

import java.util.Map;

/**
 * Request headers for UMServerProxy.
 */
public class UMHttpHeader {
    private Map<String, String> params;

    public UMHttpHeader(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
