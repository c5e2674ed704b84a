package com.galnovex.chaoke.base.esn.data;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;
import org.json.JSONObject;
import java.io.Serializable;

public class DeptData extends SubjectData implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    private int deptType;

    public int getDeptType() {
        return deptType;
    }

    public void setDeptType(int deptType) {
        this.deptType = deptType;
    }
    private boolean showMemberCount;

    public boolean isShowMemberCount() {
        return showMemberCount;
    }
    private boolean showOrgNumber;

    public boolean isShowOrgNumber() {
        return showOrgNumber;
    }
    private int id;
    // a member row's member id, kept in its JSON (toString) where pickers read the row as a UserData
    @SerializedName(value = "muid", alternate = {"member_id", "memberId"})
    private int muid;

    public int getId() {
        return id;
    }
    private boolean showLongDept;

    public boolean isShowLongDept() {
        return showLongDept;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String subName;

    public String getSubName() {
        return subName;
    }
    private int member_count;

    public int getMember_count() {
        return member_count;
    }
    private String orgName;

    public String getOrgName() {
        return orgName;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    private boolean leader;

    public boolean isLeader() {
        return leader;
    }
    private String workStatus;

    public String getWorkStatus() {
        return workStatus;
    }
    private String deptShortName;

    public String getDeptShortName() {
        return deptShortName;
    }
    private int qzId;

    public int getQzId() {
        return qzId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SerializedName(value = "has_sub", alternate = {"hasSub", "sub"})
    private int hasSub;

    public static DeptData newInstance(JSONObject json) {
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json.toString(), DeptData.class);
    }

    public static DeptData newInstance(String json) {
        try {
            return new Gson().fromJson(json, DeptData.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** 是否有下级部门 */
    public boolean hasSub() {
        return hasSub > 0;
    }

    public void setHasSub(int hasSub) {
        this.hasSub = hasSub;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }
}
