package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class HostInfo implements Serializable {
    private int muid;

    public void setMuid(int muid) {
        this.muid = muid;
    }
    private String name;

    public void setName(String name) {
        this.name = name;
    }
    private String avatar;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMuid() {
        return muid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
