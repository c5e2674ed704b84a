package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class CommonUser implements Serializable {
    private int member_id;

    public int getMember_id() {
        return member_id;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private int deptId;

    public int getDeptId() {
        return deptId;
    }
    private String deptName;

    public String getDeptName() {
        return deptName;
    }
    private String orgName;

    public String getOrgName() {
        return orgName;
    }
    private String enterpriseId;

    public String getEnterpriseId() {
        return enterpriseId;
    }
    private int qzID;

    public int getQzID() {
        return qzID;
    }
    private String mobile;

    public String getMobile() {
        return mobile;
    }
    private String email;

    public String getEmail() {
        return email;
    }
    private String workStatus;

    public String getWorkStatus() {
        return workStatus;
    }
    private String is_admin;

    public String getIs_admin() {
        return is_admin;
    }

    private int follow;
    private String sex;
    private String pinyin;
    private String headChar;

    public CommonUser() {
    }

    public CommonUser(int member_id, String name, String avatar, String email, String mobile, int follow,
                      String is_admin, String sex, String deptName, int deptId, String pinyin, String headChar,
                      int qzID, int enterpriseId, String orgName, String workStatus) {
        this.member_id = member_id;
        this.name = name;
        this.avatar = avatar;
        this.email = email;
        this.mobile = mobile;
        this.follow = follow;
        this.is_admin = is_admin;
        this.sex = sex;
        this.deptName = deptName;
        this.deptId = deptId;
        this.pinyin = pinyin;
        this.headChar = headChar;
        this.qzID = qzID;
        this.enterpriseId = String.valueOf(enterpriseId);
        this.orgName = orgName;
        this.workStatus = workStatus;
    }

    public int getFollow() {
        return follow;
    }

    public String getSex() {
        return sex;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getHeadChar() {
        return headChar;
    }
}
