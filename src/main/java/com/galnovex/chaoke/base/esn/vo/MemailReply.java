package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemailReply implements Serializable {
    private String created;

    public String getCreated() {
        return created;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String member_id;

    public String getMember_id() {
        return member_id;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private String username;

    public String getUsername() {
        return username;
    }
    private String client_type;

    public String getClient_type() {
        return client_type;
    }
    private String content;

    public String getContent() {
        return content;
    }
    private Files files;

    public Files getFiles() {
        return files;
    }
    private boolean outSide;

    public boolean isOutSide() {
        return outSide;
    }
}
