package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 按关键字查到的成员。
 */
public class UserListByKeywordRespBean {

    @SerializedName("member_id")
    private int memberId;
    private String name;
    private String avatar;
    @SerializedName("dept_id")
    private int deptId;
    @SerializedName("dept_name")
    private String deptName;
    @SerializedName("organization_name")
    private String organizationName;
    @SerializedName("instance_id")
    private String instanceId;
    @SerializedName("qz_id")
    private int qzId;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getDeptId() {
        return deptId;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }
}
