package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class BookCarOrderInfo implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
    private String sites;

    public String getSites() {
        return sites;
    }
}
