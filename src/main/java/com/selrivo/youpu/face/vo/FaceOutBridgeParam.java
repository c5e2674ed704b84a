/*
 * Holds the settings that every externally bridged face request carries: data space, system, user
 * info and group. Each subclass reports which operation it is through getType. The constructor
 * fills all four fields from the current organization ID and two constants, so a caller only sets
 * the values that differ.
 */
package com.selrivo.youpu.face.vo;

import com.selrivo.youpu.config.FaceConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

/**
 * 外部传入人脸识别参数,通过外部桥接方式传入
 * <p/>
 * 所有外部调用人脸识别功能的参数都需要继承此类
 */

public abstract class FaceOutBridgeParam {

    /**
     * 人脸数据空间ID,默认是企组织ID
     */
    private String spaceId;
    /**
     * 系统ID,如果未定义,默认值是 uspace
     */
    private String sysId;
    /**
     * 用户信息
     */
    private String userInfo;
    /**
     * 分组ID
     */
    private String faceGroupId;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSysId() {
        return sysId;
    }

    public void setSysId(String sysId) {
        this.sysId = sysId;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getFaceGroupId() {
        return faceGroupId;
    }

    public void setFaceGroupId(String faceGroupId) {
        this.faceGroupId = faceGroupId;
    }

    /**
     * The organization ID is read once, when the object is built, and stored as text. An instance
     * made earlier keeps whatever getQzId returned at that moment.
     */
    public FaceOutBridgeParam() {
        spaceId = String.valueOf(UserInfoManager.getInstance().getQzId());
        sysId = "uspace";
        userInfo = FaceConstants.USER_INFO;
        faceGroupId = FaceConstants.GROUP_ID;
    }

    /**
     * 返回当前操作的活体检测类型{@link Type}
     */
    public abstract int getType();

    /**
     * 作用: 区分生物活体检测类型
     */
    public static class Type {

        /**
         * 人脸比对
         */
        public static final int FACE_COMPARE = 1;

        /**
         * 人脸识别检测
         */
        public static final int FACE_DETECT = 2;

        /**
         * 人脸数据采集
         */
        public static final int FACE_COLLECT = 3;
        
        /**
         * 微笑交互识别
         */
        public static final int SMILE_DETECT = 4;
    }

}
