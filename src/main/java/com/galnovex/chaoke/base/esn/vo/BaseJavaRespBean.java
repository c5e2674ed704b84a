package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * Java 服务的返回公共部分: code (200 成功) 与 message。
 */
public class BaseJavaRespBean implements Serializable {

    private long code;
    private String message;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
