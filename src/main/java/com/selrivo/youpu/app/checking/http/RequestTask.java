/*
 * Runs one ApiResponseParser request on an AsyncTask. The callback's onStart fires on the main
 * thread before the work, the parse runs in the background, and onResult receives the object,
 * which may be null.
 */
package com.selrivo.youpu.app.checking.http;

import android.os.AsyncTask;

/**
 * 异步提交请求任务类
 */
public class RequestTask<E> extends AsyncTask<Object, Object, E> {
    private String url;

    private String param;

    private Class<E> type;

    private int mode;

    private ResponseCallback<E> callback;

    public RequestTask(String url, String param, Class<E> type, int mode,
                       ResponseCallback<E> commonRequestCallback) {
        this.url = url;
        this.param = param;
        this.type = type;
        this.mode = mode;
        this.callback = commonRequestCallback;
    }

    @Override
    protected E doInBackground(Object... arg0) {
       // A null url or type skips the request and hands null to onResult.
       if (url !=  null && type!= null){
           return ApiResponseParser.request(param, type, mode,
                   url);
       }
        return null;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void onPostExecute(E result) {
        if (callback != null) {
            callback.onResult(result);
        }

    }
}
