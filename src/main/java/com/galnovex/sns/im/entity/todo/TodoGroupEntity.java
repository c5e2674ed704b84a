package com.galnovex.sns.im.entity.todo;

import java.io.Serializable;

/**
 * 入群申请类待办的业务数据
 */
public class TodoGroupEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String memberId;
    private String qzId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }
}
