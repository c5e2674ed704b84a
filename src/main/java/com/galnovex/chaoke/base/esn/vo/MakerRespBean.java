package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MakerRespBean implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
