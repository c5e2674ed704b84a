package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class TagMemeber implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String mermberId;

    public String getMermberId() {
        return mermberId;
    }
}
