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
    private int mermberId;

    public int getMermberId() {
        return mermberId;
    }
}
