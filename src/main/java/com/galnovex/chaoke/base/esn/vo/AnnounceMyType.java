package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AnnounceMyType implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String power;

    public String getPower() {
        return power;
    }
    private int isModel;

    public int getIsModel() {
        return isModel;
    }
    private String childCount;

    public String getChildCount() {
        return childCount;
    }
}
