package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AcceptData implements Serializable {
    private String gName;

    public String getgName() {
        return gName;
    }
    private String qzid;

    public String getQzid() {
        return qzid;
    }
    private String gid;

    public String getGid() {
        return gid;
    }
    private String memberid;

    public String getMemberid() {
        return memberid;
    }
}
