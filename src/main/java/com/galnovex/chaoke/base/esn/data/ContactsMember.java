package com.galnovex.chaoke.base.esn.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import java.io.Serializable;

@DatabaseTable(tableName = "contacts_member")
public class ContactsMember implements Serializable {
    @DatabaseField
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    @DatabaseField
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }
    @DatabaseField(columnName = "user_name")
    private String userName;

    public String getUserName() {
        return userName;
    }
    @DatabaseField(columnName = "work_status")
    private String workStatus;

    public String getWorkStatus() {
        return workStatus;
    }
    @DatabaseField(columnName = "qz_id")
    private int qzID;

    public int getQzID() {
        return qzID;
    }
    @DatabaseField
    private String orgName;

    public String getOrgName() {
        return orgName;
    }
    @DatabaseField
    private String deptName;

    public String getDeptName() {
        return deptName;
    }
    @DatabaseField(columnName = "work_phone")
    private String workPhone;

    public String getWorkPhone() {
        return workPhone;
    }
    @DatabaseField
    private String workEmail;

    public String getWorkEmail() {
        return workEmail;
    }
    @DatabaseField(columnName = "instance_id")
    private String instanceId;

    public String getInstanceId() {
        return instanceId;
    }
    @DatabaseField
    private String deptId;

    public String getDeptId() {
        return deptId;
    }
    @DatabaseField(columnName = "member_id")
    private String memberId;

    public String getMemberId() {
        return memberId;
    }
    @DatabaseField(id = true, columnName = "member_id_qz_id")
    private String primaryKey;

    public String getPrimaryKey() {
        return primaryKey;
    }
    @DatabaseField
    private String enable;

    public String getEnable() {
        return enable;
    }
    @DatabaseField(columnName = "id")
    private int startId;

    public int getStartId() {
        return startId;
    }
    @DatabaseField
    private String email;

    public String getEmail() {
        return email;
    }
    @DatabaseField
    private boolean admin;

    public boolean isAdmin() {
        return admin;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public UserData parseToUserData() {
        UserData data = new UserData();
        try {
            data.setMuid(Integer.parseInt(memberId));
        } catch (NumberFormatException e) {
            data.setMuid(0);
        }
        data.setName(name);
        data.setAvatars(avatar);
        data.setMobilePhone(mobile);
        data.setEmail(email);
        data.setTelPhone(workPhone);
        data.setDeptName(deptName);
        data.setOrgName(orgName);
        data.setEnterpriseId(instanceId);
        data.setWorkStatus(workStatus);
        try {
            data.setDeptId(Integer.parseInt(deptId));
        } catch (NumberFormatException e) {
            data.setDeptId(0);
        }
        return data;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public void setQzID(int qzID) {
        this.qzID = qzID;
    }

    // the columns that the contacts search also matches and orders by (ContactsMemberDb.queryByKey)
    @DatabaseField(columnName = "work_mobile")
    private String workMobile;
    @DatabaseField
    private String pinyin;
    @DatabaseField(columnName = "short_pinyin")
    private String shortPinyin;
    @DatabaseField
    private int certification;
    @DatabaseField(columnName = "certification_created")
    private long certificationCreated;
}
