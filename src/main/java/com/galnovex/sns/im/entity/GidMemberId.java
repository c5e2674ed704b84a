package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * 群组 id 与成员 id
 */
public class GidMemberId implements Serializable {

    private static final long serialVersionUID = 1L;

    private String gid;
    private String memberId;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
