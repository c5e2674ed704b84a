package com.galnovex.sns.im.entity.todo;

import java.io.Serializable;

/**
 * 加入空间申请类待办的业务数据
 */
public class TodoSpaceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String applyId;
    private String memberId;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
