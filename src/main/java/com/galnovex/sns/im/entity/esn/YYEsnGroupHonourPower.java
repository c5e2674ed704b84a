package com.galnovex.sns.im.entity.esn;

import java.io.Serializable;

/**
 * 当前用户在某空间或群组中的表彰权限
 */
public class YYEsnGroupHonourPower implements Serializable {

    private static final long serialVersionUID = 1L;

    private int error_code;
    private String error_description;
    private Object data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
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
