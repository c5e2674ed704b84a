/*
 * Carries the inputs for one face recognition operation: whether the result counts for attendance,
 * the group, user info, system and space IDs, an operation type, and flags for checking
 * registration status and forcing re-registration. Every string field starts from a default. The
 * constructor routes its string arguments through the setters, and the setters ignore null or
 * empty values. A caller can therefore pass null for anything it wants left at the default. The
 * constructor does not set type, which stays 0 until setType is called.
 */
package com.selrivo.youpu.face.vo;

import android.text.TextUtils;

import com.selrivo.youpu.config.FaceConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

/**
 * 人脸识别入参
 */

public class FaceRecogParam {

    /**
     * 默认作为考勤依据
     */
    private static final boolean DEFAULT_FOR_SIGN = true;

    /**
     * 系统ID,如果未定义,默认值是 uspace
     */
    private static final String DEFAULT_SYS_ID = "uspace";

    /**
     * 分组ID默认值
     */
    private static final String DEFAULT_GROUP_ID = FaceConstants.GROUP_ID;
    /**
     * 默认用户信息
     */
    private static final String DEFAULT_USER_INFO = FaceConstants.USER_INFO;

    /**
     * 人脸数据空间ID,默认是企组织ID
     */
    private final String DEFAULT_QZ_ID = String.valueOf(UserInfoManager.getInstance().getQzId());

    /**
     * 是否作为考勤依据
     */
    private boolean isForSign = DEFAULT_FOR_SIGN;

    /**
     * 分组ID
     */
    private String groupId = DEFAULT_GROUP_ID;

    /**
     * 用户信息
     */
    private String userInfo = DEFAULT_USER_INFO;

    /**
     * 系统ID
     */
    private String sysId = DEFAULT_SYS_ID;

    /**
     * 人脸数据空间ID
     */
    private String spaceId = DEFAULT_QZ_ID;

    /**
     * 对于操作类型
     */
    private int type;

    /**
     * 是否需要查询是否绑定过人脸
     */
    private boolean needQueryRegStat;

    /**
     * 是否强制再次注册
     */
    private boolean isForceRegister;

    /**
     * @param sysId   系统ID
     * @param groupId 分组ID
     */
    public FaceRecogParam(boolean isForSign, String groupId, String sysId, String userInfo, String spaceId) {
        // The boolean has no fallback and is taken as given; only the string arguments go through
        // the empty check.
        this.isForSign = isForSign;
        // Using the setters keeps the field defaults for empty arguments. For example,
        // FaceRecogParam(true, null, "hr", null, "") keeps the default group, user info and space
        // ID and takes only "hr" as the system ID.
        setGroupId(groupId);
        setSysId(sysId);
        setUserInfo(userInfo);
        setSpaceId(spaceId);
    }

    public boolean isForSign() {
        return isForSign;
    }

    public void setForSign(boolean forSign) {
        isForSign = forSign;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        // TextUtils.isEmpty is true for both null and "", so neither can clear the group; an empty
        // value leaves the previous group ID in place.
        if (!TextUtils.isEmpty(groupId))
            this.groupId = groupId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        // An empty value leaves the current system ID, which is "uspace" unless it was replaced
        // earlier.
        if (!TextUtils.isEmpty(sysId))
            this.sysId = sysId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        if (!TextUtils.isEmpty(userInfo))
            this.userInfo = userInfo;
    }

    /**
     * An empty spaceId falls back to DEFAULT_QZ_ID, which is read each time an instance is
     * created.
     */
    public void setSpaceId(String spaceId) {
        if (!TextUtils.isEmpty(spaceId))
            this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public int getType() {
        return type;
    }

    /**
     * The value is not checked. A fresh instance reports 0, which matches none of the Type
     * constants.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * This flag starts false and the constructor never sets it, so only this call turns it on.
     */
    public void setNeedQueryRegStat(boolean needQueryRegStat) {
        this.needQueryRegStat = needQueryRegStat;
    }

    public boolean isNeedQueryRegStat() {
        return needQueryRegStat;
    }

    public void setForceRegister(boolean forceRegister) {
        isForceRegister = forceRegister;
    }

    public boolean isForceRegister() {
        return isForceRegister;
    }


    /**
     * 作用: 区分生物活体检测类型
     */
    public static class Type {

        /**
         * 人脸验证
         */
        public static final int TYPE_SMILE_VERIFY = 1;

        /**
         * 人脸识别
         */
        public static final int TYPE_SMILE_IDENTIFY = 2;

        /**
         * 微笑表情检测
         */
        public static final int TYPE_SMILE = 3;

    }

    @Override
    public String toString() {
        // The output lists every settable field in declaration order, with strings quoted and
        // booleans and type printed bare.
        return "FaceRecogParam{" +
                "isForSign=" + isForSign +
                ", groupId='" + groupId + '\'' +
                ", userInfo='" + userInfo + '\'' +
                ", sysId='" + sysId + '\'' +
                ", spaceId='" + spaceId + '\'' +
                ", type=" + type +
                ", needQueryRegStat=" + needQueryRegStat +
                ", isForceRegister=" + isForceRegister +

                '}';
    }
}
