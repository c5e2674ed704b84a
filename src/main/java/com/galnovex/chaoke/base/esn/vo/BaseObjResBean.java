package com.galnovex.chaoke.base.esn.vo;

/**
 * data 为单个对象的返回。
 */
public class BaseObjResBean<T> extends BaseRespBean {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
