package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class FvExtData implements Serializable {
    private String type;

    public void setType(String type) {
        this.type = type;
    }
    private long timeLong;

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }
}
