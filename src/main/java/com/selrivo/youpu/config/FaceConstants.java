package com.selrivo.youpu.config;

/**
 * 人脸识别的配置：人脸库分组、用户信息标记、签到场景，以及人脸 SDK 的授权 id 和授权文件名
 * （授权 id 由设置 esn.face.license.id 给出，默认为空，即未授权）。
 */
public class FaceConstants {

    /** 人脸库中本应用用户所在的分组 */
    public static final String GROUP_ID = "esn_face_group";
    public static final String groupId = GROUP_ID;
    public static final String DEFAULT_FACE_GROUP_ID = GROUP_ID;

    /** 注册/识别时随人脸一起保存的用户信息标记 */
    public static final String USER_INFO = "esn_user";
    public static final String userInfo = USER_INFO;

    /** 考勤签到的人脸识别场景 */
    public static final String SIGN_SCENE = "sign";

    /** 人脸 SDK 授权 */
    public static final String FACE_LICENSE_ID = System.getProperty("esn.face.license.id", "");
    public static final String FACE_LICENSE_FILE = "face-license.lic";

    private FaceConstants() {
    }
}
