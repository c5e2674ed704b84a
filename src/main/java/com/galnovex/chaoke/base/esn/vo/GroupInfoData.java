package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class GroupInfoData extends BaseRespBean implements Serializable {
    private GroupInfoData.GroupInfo data;

    public GroupInfoData.GroupInfo getData() {
        return data;
    }

    public static class GroupInfo implements Serializable {
        private String groupId;

        public String getGroupId() {
            return groupId;
        }
    }
}
