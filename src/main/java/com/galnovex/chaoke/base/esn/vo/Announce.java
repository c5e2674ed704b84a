package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class Announce implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
    private String dept_name;

    public String getDept_name() {
        return dept_name;
    }
    private long created;

    public long getCreated() {
        return created;
    }
    private String allowcomment;

    public String getAllowcomment() {
        return allowcomment;
    }
    private int feed_id;

    public int getFeed_id() {
        return feed_id;
    }
    private String announce_id;

    public String getAnnounce_id() {
        return announce_id;
    }
    private List<MemailFile> files;

    public List<MemailFile> getFiles() {
        return files;
    }
}
