/*
 * Models the member card JSON that Gson reads, mostly as plain getter and setter pairs. Fields
 * with @SerializedName map from snake_case keys, and the others match keys by field name. A few
 * values are shaped in code: visible starts true, isSchedule is exposed only as a boolean through
 * isShowShcedule, and the shared companies come as a list of the nested CompanyListBean. UserFlag
 * holds the two string values that userFlag is compared with.
 */
package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 名片返回的json实体
 */
public class MemberCardRespBean {

    // 头像
    private String avatar;
    //姓名
    private String name;
    //公司信息
    @SerializedName("company_info")
    private String companyInfo;
    //电话号码
    private String phone;
    //邮箱
    private String email;
    //性别
    private String sex;
    //公司名称
    @SerializedName("company_name")
    private String companyName;
    //是否是认证的公司
    @SerializedName("company_certification")
    private boolean companyCertification;
    /**
     * Starts true because the implicit no-arg constructor runs before Gson fills fields, so the
     * card stays visible unless the JSON or setVisible sets false.
     */
    private boolean visible = true;

    //是否是外部成员隐私的权限类
    private boolean outVisible;

    private int duduPowerStatus;
    //工作状态
    @SerializedName("work_status")
    private String workStatus;
    //成员id
    @SerializedName("member_id")
    private int memberId;
    /**
     * 是否已经是好友
     */
    @SerializedName("is_friend")
    private boolean isFriend;

    /**
     * person  是个人卡片信息  user 是会员卡片信息
     */
    @SerializedName("user_flag")
    private String userFlag;

    //有共同公司
    @SerializedName("have_same_company")
    private boolean haveSameCompany;

    //共同认识的公司集合
    @SerializedName("company_list")
    private List<CompanyListBean> companyList;

    //是否是特别关注
    private boolean isEspecialFollow;

    /**
     * No getter or setter; it is set only by deserialization under the key isSchedule and read
     * through isShowShcedule.
     */
    private int isSchedule;

	/**
	 * Matched by field name to the key positionDutyName; null when absent.
	 */
	private String positionDutyName;

    public boolean isOutVisible() {
        return outVisible;
    }

    public void setOutVisible(boolean outVisible) {
        this.outVisible = outVisible;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public int getDuduPowerStatus() {
        return duduPowerStatus;
    }

    public void setDuduPowerStatus(int duduPowerStatus) {
        this.duduPowerStatus = duduPowerStatus;
    }

    /**
     * Comes from member_id and is 0 when the key is missing.
     */
    public int getMemberId() {
        return memberId;
    }


    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    /**
     * Named isIsFriend because the field itself starts with "is"; it returns the is_friend value.
     */
    public boolean isIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(String userFlag) {
        this.userFlag = userFlag;
    }

    public boolean isHaveSameCompany() {
        return haveSameCompany;
    }

    public void setHaveSameCompany(boolean haveSameCompany) {
        this.haveSameCompany = haveSameCompany;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(String companyInfo) {
        this.companyInfo = companyInfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isCompanyCertification() {
        return companyCertification;
    }

    public void setCompanyCertification(boolean companyCertification) {
        this.companyCertification = companyCertification;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Declared among the methods but still an ordinary field, read from the key commonOuter and
     * false when absent.
     */
    private boolean commonOuter;

    public boolean isCommonOuter() {
        return commonOuter;
    }

    public void setCommonOuter(boolean commonOuter) {
        this.commonOuter = commonOuter;
    }

    /**
     * Returns the list as deserialized, null when company_list is missing; this class does not
     * copy it.
     */
    public List<CompanyListBean> getCompanyList() {
        return companyList;
    }


    public void setCompanyList(List<CompanyListBean> companyList) {
        this.companyList = companyList;
    }

    /**
     * Static nested, so Gson and code can create entries without a MemberCardRespBean; each entry
     * is one company from company_list.
     */
    public static class CompanyListBean {
        //公司名称
        @SerializedName("company_name")
        private String companyName;
        //公司ID
        @SerializedName("company_qz_id")
        private int companyQzId;

        public int getCompanyQzId() {
            return companyQzId;
        }

        public void setCompanyQzId(int companyQzId) {
            this.companyQzId = companyQzId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }

    public boolean isEspecialFollow() {
        return isEspecialFollow;
    }

    public void setEspecialFollow(boolean especialFollow) {
        isEspecialFollow = especialFollow;
    }

    /**
     * Values compared against getUserFlag(); for example, a card with user_flag "person" matches
     * PERSON.
     */
    public static class UserFlag {
        public static final String PERSON = "person";
        public static final String USER = "user";
    }

    /**
     * Any nonzero isSchedule means true, so 0 gives false and 1 or -1 gives true.
     */
    public boolean isShowShcedule() {
        return isSchedule == 0 ? false : true;
    }

	public String getPositionDutyName() {
		return positionDutyName;
	}

	public void setPositionDutyName(String positionDutyName) {
		this.positionDutyName = positionDutyName;
	}

}
