package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AnnounceListType implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
    private String id;

    public String getId() {
        return id;
    }
}
