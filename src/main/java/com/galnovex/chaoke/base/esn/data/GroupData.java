package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class GroupData implements Serializable {
    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
    private int gid;

    public int getGid() {
        return gid;
    }
    private String groupName;

    public String getGroupName() {
        return groupName;
    }

    public GroupData(int gid, String groupName) {
        this.gid = gid;
        this.groupName = groupName;
    }

    public GroupData() {
    }
}
