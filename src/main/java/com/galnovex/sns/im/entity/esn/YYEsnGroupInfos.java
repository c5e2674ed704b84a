package com.galnovex.sns.im.entity.esn;

import java.io.Serializable;

/**
 * 群组（空间内群）信息接口的返回：error_code 为 "0" 表示成功
 */
public class YYEsnGroupInfos implements Serializable {

    private static final long serialVersionUID = 1L;

    private String error_code;
    private String error_description;
    private Object data;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_description() {
        return error_description;
    }

    public void setError_description(String error_description) {
        this.error_description = error_description;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
