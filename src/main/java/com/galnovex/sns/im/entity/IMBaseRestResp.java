package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * IM 接口返回的基本结构：result 为 "success" 表示成功.
 */
public class IMBaseRestResp implements Serializable {

    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
