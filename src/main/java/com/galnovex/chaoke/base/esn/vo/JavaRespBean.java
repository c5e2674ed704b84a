package com.galnovex.chaoke.base.esn.vo;

/**
 * Java 服务的返回: {"code":200,"message":"","data":...}
 */
public class JavaRespBean<T> extends BaseJavaRespBean {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
