package com.galnovex.netlibrary;

/**
 * Async result of HttpRequestExecutor.sendAsync. Both methods run on OkHttp's dispatcher thread.
 */
public interface HttpCallback2 {

    void onSuccess(HttpResponse2 response);

    /**
     * @param exception error code, and for HTTP errors the status, headers and body
     * @param tag       the body object of the HttpParam that made the request
     */
    void onError(HttpException exception, Object tag);
}
