package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AccountProtectInfo implements Serializable {
    private String sn;

    public String getSn() {
        return sn;
    }
    private String mobile;

    public String getMobile() {
        return mobile;
    }
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
    private String country_code;

    public String getCountry_code() {
        return country_code;
    }
}
