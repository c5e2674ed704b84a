package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AnnounceListOrg implements Serializable {
    private String orgId;

    public AnnounceListOrg() {
    }

    /** 本地构造的组织项，如列表最前面的“全部”（orgId 为 -1） */
    public AnnounceListOrg(String orgId, String orgName) {
        this.orgId = orgId;
        this.orgName = orgName;
    }

    public String getOrgId() {
        return orgId;
    }
    private String orgName;

    public String getOrgName() {
        return orgName;
    }
}
