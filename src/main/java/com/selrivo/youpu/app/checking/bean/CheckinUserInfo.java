package com.selrivo.youpu.app.checking.bean;

/**
 * 考勤系统中当前用户的 uid，考勤主页登录考勤系统后设置，其它考勤页面请求时读取
 */
public class CheckinUserInfo {

    private static String uid;

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        CheckinUserInfo.uid = uid;
    }
}
