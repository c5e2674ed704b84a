package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class BaseFileModel implements Serializable {
    private String fid;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }
}
