package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class CreateCompanyResultData extends BaseRespBean implements Serializable {
    private String data;

    public String getData() {
        return data;
    }
}
