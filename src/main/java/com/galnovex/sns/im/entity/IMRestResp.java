package com.galnovex.sns.im.entity;

/**
 * 带数据的 IM 接口返回.
 */
public class IMRestResp<T> extends IMBaseRestResp {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
