package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemailLog implements Serializable {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String user_name;

    public String getUser_name() {
        return user_name;
    }
    private String time;

    public String getTime() {
        return time;
    }
    private String content;

    public String getContent() {
        return content;
    }
}
