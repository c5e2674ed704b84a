package com.galderel.http.bean;

/**
 * Outcome of one upload request.
 */
public interface HttpCallback {
    void onResult(HttpResult result);
}
