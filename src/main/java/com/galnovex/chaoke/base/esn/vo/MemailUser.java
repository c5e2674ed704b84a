package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemailUser implements Serializable {
    private String uid;

    public String getUid() {
        return uid;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
