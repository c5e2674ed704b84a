package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AppCenterData implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
    private String btnUrl;

    public String getBtnUrl() {
        return btnUrl;
    }
}
