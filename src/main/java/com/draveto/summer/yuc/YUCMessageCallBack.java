package com.draveto.summer.yuc;

/**
 * Answer of a YUC component, with the id of the component instance.
 */
public interface YUCMessageCallBack {
    String onSuccess(String id, String result);

    String onError(String id, int errorCode, String reason);
}
