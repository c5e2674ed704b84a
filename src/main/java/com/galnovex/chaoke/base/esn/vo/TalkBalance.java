package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class TalkBalance implements Serializable {
    private String typeName;

    public String getTypeName() {
        return typeName;
    }
    private long time;

    public long getTime() {
        return time;
    }
    private int type;

    public int getType() {
        return type;
    }
    private String minute;

    public String getMinute() {
        return minute;
    }
}
