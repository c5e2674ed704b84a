/*
 * Generic result and error callback for DuDu requests; onError reports an ErrorState for an empty
 * result, an HTTP failure or a bad flag.
 */
package com.selrivo.dudu.manager;

import com.selrivo.dudu.bean.BaseResult;

/**
 * 对数据结果处理的回调
 */
public interface DuDuResultCallback<T extends BaseResult> {
    enum ErrorState {
        RESULT_EMPTY, HTTP_ERROR, FLAG_ERROR
    }

    /**
     * 结果处理成功
     */
    void onResult(T result);

    /**
     * 处理失败
     */
    void onError(ErrorState type, String errorMsg);
}
