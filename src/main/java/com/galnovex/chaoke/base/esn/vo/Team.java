package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class Team implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String name;

    public String getName() {
        return name;
    }
    private boolean pub;

    public boolean isPub() {
        return pub;
    }
}
