package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class TopicSimpleInfo implements Serializable {
    private int id;

    public int getId() {
        return id;
    }
    private String name;

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    private HostInfo host;

    public HostInfo getHost() {
        return host;
    }

    public void setHost(HostInfo host) {
        this.host = host;
    }

    private int is_subject;

    public int getIs_subject() {
        return is_subject;
    }

    public void setIs_subject(int is_subject) {
        this.is_subject = is_subject;
    }
}
