package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ErrorModel implements Serializable {
    private String error_description;

    public String getError_description() {
        return error_description;
    }
    private String error_code;

    public String getError_code() {
        return error_code;
    }
}
