package com.galnovex.chaoke.base.esn.data;

import com.galnovex.chaoke.base.esn.util.StringUtil;

import com.galnovex.sns.im.entity.avatar.IUser;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 人员资料。服务端返回的人员信息 (或外层带 data 的返回) 由 newInstance 解析, toString 输出同样结构的 json。
 */
public class UserData extends SubjectData implements Serializable {

    @SerializedName(value = "muid", alternate = {"member_id", "memberId"})
    private int muid;
    private int uid;
    @SerializedName(value = "id", alternate = {"userId"})
    private String strId;
    private String name;
    private String pname;
    private String avatar;
    private String[] avatars;
    private String sex;
    private String duty;
    private String email;
    private String mobile;
    @SerializedName(value = "mobilePhone", alternate = {"mobile_phone"})
    private String mobilePhone;
    @SerializedName(value = "telPhone", alternate = {"tel_phone", "work_phone"})
    private String telPhone;
    @SerializedName(value = "countryCode", alternate = {"country_code"})
    private String countryCode;
    private boolean phoneBind;
    private boolean emailBind;
    @SerializedName(value = "deptId", alternate = {"dept_id"})
    private int deptId;
    @SerializedName(value = "deptName", alternate = {"dept_name"})
    private String deptName;
    private boolean deptLeader;
    private String docName;
    private String positionName;
    private String company;
    private String orgName;
    private String enterpriseId;
    private String workStatus;
    private String is_admin;
    private String key;
    private int memberType;
    private int follow;
    private int followStatus;
    private int flwNum;
    private int fannum;
    private boolean addedFriend;
    private long updateTime;
    private int mobileVisible;

    public static UserData newInstance(String json) throws JSONException {
        return newInstance(new JSONObject(json));
    }

    /** 接受人员对象本身, 或 {"data":{人员}} 的返回 */
    public static UserData newInstance(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        return new Gson().fromJson((data != null ? data : json).toString(), UserData.class);
    }

    /**
     * From a recent-contact row, all values as text: an unparsable member or department id counts
     * as 0. The outside-mail flag is not kept, UserData has no field for it.
     */
    public static UserData newInstance(String muid, String name, String avatar, String email, String mobile,
            String deptId, String deptName, String isAdmin, String isOutMail, String pinyin) {
        UserData user = new UserData();
        user.muid = StringUtil.parseInt(muid, 0);
        user.name = name;
        user.setAvatars(avatar);
        user.email = email;
        user.mobile = mobile;
        user.deptId = StringUtil.parseInt(deptId, 0);
        user.deptName = deptName;
        user.is_admin = isAdmin;
        user.pinyin = pinyin;
        return user;
    }

    public static UserData newInstance(int muid, String mobile, String name) throws JSONException {
        UserData user = new UserData();
        user.muid = muid;
        user.mobile = mobile;
        user.name = name;
        return user;
    }

    public static UserData newInstance(int muid, String mobile, String name, String avatar) throws org.json.JSONException {
        UserData user = newInstance(muid, mobile, name);
        user.setAvatars(avatar);
        return user;
    }

    /**
     * 由 IM 的人员信息构造; mobileVisible 为数字串, 空串按 0 (不可见) 处理
     */
    public static UserData newInstance(int muid, String mobile, String name, String avatar, String isAdmin,
                                       String mobileVisible) throws org.json.JSONException {
        UserData user = newInstance(muid, mobile, name, avatar);
        user.is_admin = isAdmin;
        user.mobileVisible = android.text.TextUtils.isEmpty(mobileVisible) ? 0 : Integer.parseInt(mobileVisible);
        return user;
    }

    public static UserData newInstance(String id, String name, String avatar) throws JSONException {
        UserData user = new UserData();
        user.strId = id;
        try {
            user.muid = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            user.muid = 0;
        }
        user.name = name;
        user.setAvatars(avatar);
        return user;
    }

    public static UserData newInstance(ISelectUser selectUser) throws JSONException {
        return newInstance(selectUser.getId(), selectUser.getName(), selectUser.getAvatar());
    }

    public static UserData newInstance(IUser iUser) throws JSONException {
        return newInstance(iUser.getId(), iUser.getName(), iUser.getIcon());
    }

    /** 手机通讯录联系人等本地人员 */
    public static UserData newInstance(int muid, int uid, String name, String[] avatars, String pname, int follow,
                                       String mobile, int deptId, String deptName, String duty, String email,
                                       String telPhone, String workStatus, String isAdmin) throws JSONException {
        UserData user = new UserData();
        user.muid = muid;
        user.uid = uid;
        user.name = name;
        user.avatars = avatars;
        user.pname = pname;
        user.follow = follow;
        user.mobile = mobile;
        user.deptId = deptId;
        user.deptName = deptName;
        user.duty = duty;
        user.email = email;
        user.telPhone = telPhone;
        user.workStatus = workStatus;
        user.is_admin = isAdmin;
        return user;
    }

    public ISelectUser toISelectUser() {
        final String id = getStrId();
        final String name = this.name;
        final String avatar = getAvatar();
        return new ISelectUser() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getAvatar() {
                return avatar;
            }

            @Override
            public MType getType() {
                return MType.USER;
            }
        };
    }

    /** 人员 id (muid) */
    public int getId() {
        return muid;
    }

    public int getMuid() {
        return muid;
    }

    public void setMuid(int muid) {
        this.muid = muid;
    }

    public int getUid() {
        return uid;
    }

    public String getStrId() {
        return muid > 0 || strId == null ? String.valueOf(muid) : strId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPname() {
        return pname == null ? "" : pname;
    }

    public String getAvatar() {
        if (avatar == null && avatars != null && avatars.length > 0) {
            return avatars[0];
        }
        return avatar;
    }

    /** [0] 小图, [1] 大图 */
    public String[] getAvatars() {
        if (avatars == null) {
            return new String[]{avatar, avatar};
        }
        return avatars;
    }

    public void setAvatars(String avatar) {
        this.avatar = avatar;
        this.avatars = new String[]{avatar, avatar};
    }

    public void setAvatars(String[] avatars) {
        this.avatars = avatars;
        this.avatar = avatars != null && avatars.length > 0 ? avatars[0] : null;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobilePhone() {
        return mobilePhone == null ? mobile : mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isPhoneBind() {
        return phoneBind;
    }

    public void setPhoneBind(boolean phoneBind) {
        this.phoneBind = phoneBind;
    }

    public boolean isEmailBind() {
        return emailBind;
    }

    public void setEmailBind(boolean emailBind) {
        this.emailBind = emailBind;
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

    public boolean isDeptLeader() {
        return deptLeader;
    }

    public void setDeptLeader(boolean deptLeader) {
        this.deptLeader = deptLeader;
    }

    public String getDocName() {
        return docName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getCompany() {
        return company;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(int enterpriseId) {
        setEnterpriseId(String.valueOf(enterpriseId));
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getFlwNum() {
        return flwNum;
    }

    public int getFannum() {
        return fannum;
    }

    public boolean isAddedFriend() {
        return addedFriend;
    }

    public void setAddedFriend(boolean addedFriend) {
        this.addedFriend = addedFriend;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getMobileVisible() {
        return mobileVisible;
    }

    public void setMobileVisible(int mobileVisible) {
        this.mobileVisible = mobileVisible;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }
    private String yhtUserId;

    public String getYhtUserId() {
        return yhtUserId;
    }

    public void setYhtUserId(String yhtUserId) {
        this.yhtUserId = yhtUserId;
    }
    private int qzId;

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    private String positionDutyName;

    public String getPositionDutyName() {
        return positionDutyName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    private String pinyin;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    private boolean is_selected;

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
