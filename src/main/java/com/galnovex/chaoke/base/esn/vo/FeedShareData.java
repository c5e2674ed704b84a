package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class FeedShareData implements Serializable {
    private int moreId;

    public int getMoreId() {
        return moreId;
    }

    public void setMoreId(int moreId) {
        this.moreId = moreId;
    }
    private boolean expand;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
    private int fid;

    public int getFid() {
        return fid;
    }
    private int id;

    public int getId() {
        return id;
    }
    private int muid;

    public int getMuid() {
        return muid;
    }
    private long userUpdateTime;

    public long getUserUpdateTime() {
        return userUpdateTime;
    }
    private String content;

    public String getContent() {
        return content;
    }
    private int clientType;

    public int getClientType() {
        return clientType;
    }
    private long created;

    public long getCreated() {
        return created;
    }
    private int fromid;

    public int getFromid() {
        return fromid;
    }
    private String uname;

    public String getUname() {
        return uname;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
