package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class BookCarReply implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
    private String addTime;

    public String getAddTime() {
        return addTime;
    }
}
