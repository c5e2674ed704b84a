package com.selrivo.youpu.app.checking.http;

/**
 * 考勤请求回调。onResponse 总会收到结果（失败时为 null）；onSuccess 只在有结果时调用，否则调用 onFailure；
 * 最后调用 onFinish。按需重写。
 */
public abstract class ResponseCallback<E> {

    public void onStart() {
    }

    public void onResponse(E response) {
    }

    public void onSuccess(E response) {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }

    /**
     * 请求结束时由 RequestTask 在主线程调用
     */
    public void onResult(E result) {
        onResponse(result);
        if (result != null) {
            onSuccess(result);
        } else {
            onFailure();
        }
        onFinish();
    }
}
