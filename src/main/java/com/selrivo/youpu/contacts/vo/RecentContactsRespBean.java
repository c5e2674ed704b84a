package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 最近联系人: 好友只有姓名头像, 同事还带部门和公司。
 */
public class RecentContactsRespBean {

    @SerializedName("member_id")
    private int memberId;
    @SerializedName("user_name")
    private String userName;
    private String avatar;
    @SerializedName("dept_name")
    private String deptName;
    @SerializedName("company_name")
    private String companyName;
    private String phone;
    @SerializedName("work_status")
    private String workStatus;
    @SerializedName("is_friend")
    private boolean isFriend;

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }
}
