package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AnnounceListOrg implements Serializable {
    private String orgId;

    public String getOrgId() {
        return orgId;
    }
    private String orgName;

    public String getOrgName() {
        return orgName;
    }
}
