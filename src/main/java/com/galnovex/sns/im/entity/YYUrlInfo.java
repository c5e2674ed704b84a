package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * 取地址类接口的返回：result 为 success 时 url 有效
 */
public class YYUrlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String result;
    private String url;
    private String errorMsg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
