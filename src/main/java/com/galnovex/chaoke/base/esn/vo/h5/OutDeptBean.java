package com.galnovex.chaoke.base.esn.vo.h5;

import com.galnovex.chaoke.base.esn.data.DeptBean;
import java.io.Serializable;

public class OutDeptBean implements Serializable {

    private String deptId;
    private String deptName;
    private int memberCount;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public static DeptBean changeToDeptBean(OutDeptBean bean) {
        return new DeptBean(bean.getDeptId(), bean.getDeptName(), bean.getDeptName(), "0", bean.getMemberCount(), bean.getMemberCount());
    }

    public static OutDeptBean changeOutDeptBean(DeptBean bean) {
        OutDeptBean out = new OutDeptBean();
        out.setDeptId(bean.getId());
        out.setDeptName(bean.getName());
        out.setMemberCount(bean.getMember_count() > 0 ? bean.getMember_count() : bean.getMemberCount());
        return out;
    }
}
