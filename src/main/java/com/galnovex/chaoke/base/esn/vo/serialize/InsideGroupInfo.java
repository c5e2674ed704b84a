package com.galnovex.chaoke.base.esn.vo.serialize;

import java.io.Serializable;

public class InsideGroupInfo implements Serializable {
    private String gid;

    public void setGid(String gid) {
        this.gid = gid;
    }
    private String group_name;

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }
}
