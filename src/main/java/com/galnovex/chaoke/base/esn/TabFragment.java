/*
 * Base for main-screen tabs that sends POST requests through HttpManager with itself as the
 * callback and relays start, success and error to the callback of the latest request. Only one
 * callback is stored, so a newer request replaces the receiver of an older one still in flight.
 * When caching is asked for, the network is skipped if getDataFromCache reports the data loaded.
 */
package com.galnovex.chaoke.base.esn;

import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.netlibrary.HttpParam;

import java.util.Map;

/**
 * 该类负责主界面中各Tab的请求数据等操作。
 */

public abstract class TabFragment extends TabViewFragment implements


        HttpRequestCallback {
    /**
     * Overwritten by each request; while it is null, start, success and error are dropped.
     */
    private HttpRequestCallback callback;

    @Override
    public void onSuccess(HttpResult result) {
        if (callback != null)
            callback.onSuccess(result);
    }

    @Override
    public void onError(HttpExceptionResult exceptionResult) {
        if (callback != null)
            callback.onError(exceptionResult);
    }

    private void requestData(String action, Map<String, String> params,
                             final HttpRequestCallback callback) {
        // Defaults to no cache and RequestPolicy.ONLY_NET.
        requestData(false, action, params, HttpManager.RequestPolicy.ONLY_NET, callback);
    }

    private void requestData(boolean hasCache, String action, Map<String, String> params,
                             final HttpRequestCallback callback) {
        requestData(hasCache, action, params, HttpManager.RequestPolicy.ONLY_NET, callback);
    }

    private void requestData(boolean hasCache, String action, Map<String, String> params,
                             HttpManager.RequestPolicy requestPolicy, final HttpRequestCallback callback) {
        // getDataFromCache is the subclass hook from TabViewFragment; a false result falls through
        // to the network request.
        if (hasCache) {
            boolean complete = getDataFromCache();
            if (!complete) {
                requestData(action, params, requestPolicy, callback);
            }
        } else {
            requestData(action, params, requestPolicy, callback);
        }
    }

    private void requestData(String action, Map<String, String> params, HttpManager.RequestPolicy requestPolicy,
                             final HttpRequestCallback callback) {
        this.callback = callback;
        HttpParam httpParam = new HttpParam(action, params, null);
        // Passes this rather than callback, so responses go through onStartRequest, onSuccess and
        // onError above, which forward to the stored callback.
        HttpManager.doPostAsync(httpParam, requestPolicy, this);
    }


    @Override
    public void onStartRequest() {
        if (callback != null)
            callback.onStartRequest();
    }
}
