package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class LoginInfo implements Serializable {
    private String loginName;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
    private int qzFlag;

    public int getQzFlag() {
        return qzFlag;
    }

    public void setQzFlag(int qzFlag) {
        this.qzFlag = qzFlag;
    }
    private String qz_state;

    public String getQz_state() {
        return qz_state;
    }

    public void setQz_state(String qz_state) {
        this.qz_state = qz_state;
    }
    private int pattern;

    public int getPattern() {
        return pattern;
    }

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }
    private int isOnCloudAccount;

    public int getIsOnCloudAccount() {
        return isOnCloudAccount;
    }

    public void setIsOnCloudAccount(int isOnCloudAccount) {
        this.isOnCloudAccount = isOnCloudAccount;
    }
    private int isOnFeedType;

    public int getIsOnFeedType() {
        return isOnFeedType;
    }

    public void setIsOnFeedType(int isOnFeedType) {
        this.isOnFeedType = isOnFeedType;
    }
    private int diworkType;

    public int getDiworkType() {
        return diworkType;
    }

    public void setDiworkType(int diworkType) {
        this.diworkType = diworkType;
    }
    private String qzName;

    public String getQzName() {
        return qzName;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }
    private boolean qzQcShow;

    public boolean isQzQcShow() {
        return qzQcShow;
    }

    public void setQzQcShow(boolean qzQcShow) {
        this.qzQcShow = qzQcShow;
    }
    private boolean admin;

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
    private int qzId;

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }
    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
    private int leftDay;

    public int getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }
    private int leftDayAlter;

    public boolean isLeftDayAlter() {
        return leftDayAlter == 1;
    }

    public void setLeftDayAlter(int leftDayAlter) {
        this.leftDayAlter = leftDayAlter;
    }
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    private String qz_user_type;

    public String getQz_user_type() {
        return qz_user_type;
    }

    public void setQz_user_type(String qz_user_type) {
        this.qz_user_type = qz_user_type;
    }
    private int dealer_module_role_control;

    public int getDealer_module_role_control() {
        return dealer_module_role_control;
    }

    public void setDealer_module_role_control(int dealer_module_role_control) {
        this.dealer_module_role_control = dealer_module_role_control;
    }
    private int isOnIntegrated;

    public void setIsOnIntegrated(int isOnIntegrated) {
        this.isOnIntegrated = isOnIntegrated;
    }
    private int isJoinIntegratedQz;

    public void setIsJoinIntegratedQz(int isJoinIntegratedQz) {
        this.isJoinIntegratedQz = isJoinIntegratedQz;
    }
    private String yhtAccessTokenVersion;

    public String getYhtAccessTokenVersion() {
        return yhtAccessTokenVersion;
    }

    public void setYhtAccessTokenVersion(String yhtAccessTokenVersion) {
        this.yhtAccessTokenVersion = yhtAccessTokenVersion;
    }
    private String sn;

    public String getSn() {
        return sn;
    }
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
    private int muid;

    public int getMuid() {
        return muid;
    }
    private String mobile;

    public String getMobile() {
        return mobile;
    }
    private String yhtAccessToken;

    public String getYhtAccessToken() {
        return yhtAccessToken;
    }
    private String name;

    public String getName() {
        return name;
    }
    private int userId;

    public int getUserId() {
        return userId;
    }
    private String yhtUserId;

    public String getYhtUserId() {
        return yhtUserId;
    }
    private String needVerifyCode;

    public String getNeedVerifyCode() {
        return needVerifyCode;
    }
    private boolean joinIntegratedQz;

    public boolean isJoinIntegratedQz() {
        return joinIntegratedQz;
    }
    private boolean onIntegrated;

    public boolean isOnIntegrated() {
        return onIntegrated;
    }
    private int qz_instance_id;

    public int getQz_instance_id() {
        return qz_instance_id;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setQz_instance_id(int qz_instance_id) {
        this.qz_instance_id = qz_instance_id;
    }

    /** 服务端未下发时视为已同意 */
    @SerializedName("agree_protocol")
    private Integer agreeProtocol;
    private String email;

    public boolean hasAgreeProtocol() {
        return agreeProtocol == null || agreeProtocol == 1;
    }

    public void setAgreeProtocol(Integer agreeProtocol) {
        this.agreeProtocol = agreeProtocol;
    }

    public String email() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
