package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 名片识别接口的结果：HTTP 状态码和（成功时）返回的原文
 */
public class ScanCardBean implements Serializable {

    private int code;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
