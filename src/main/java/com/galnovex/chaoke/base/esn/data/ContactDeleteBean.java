package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class ContactDeleteBean implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    private int count;

    public int getCount() {
        return count;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
