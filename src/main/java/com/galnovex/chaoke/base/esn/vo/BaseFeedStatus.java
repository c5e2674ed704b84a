package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class BaseFeedStatus implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
    private int delete;

    public int getDelete() {
        return delete;
    }
}
