package com.galnovex.chaoke.base.esn.vo.h5;

import java.io.Serializable;

public class OutGroupBean implements Serializable {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
