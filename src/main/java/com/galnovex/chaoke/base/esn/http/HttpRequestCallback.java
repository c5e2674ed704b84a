package com.galnovex.chaoke.base.esn.http;

/**
 * HttpManager 的请求回调，在请求线程上调用。onStartRequest 在真正发出网络请求前调用（命中缓存时不调用）。
 */
public interface HttpRequestCallback {

    default void onStartRequest() {
    }

    void onSuccess(HttpResult result);

    default void onError(HttpExceptionResult result) {
    }
}
