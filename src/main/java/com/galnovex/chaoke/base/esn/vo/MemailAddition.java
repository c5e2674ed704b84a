package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemailAddition implements Serializable {
    private int time;

    public int getTime() {
        return time;
    }
    private String content;

    public String getContent() {
        return content;
    }
}
