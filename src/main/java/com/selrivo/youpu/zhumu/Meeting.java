package com.selrivo.youpu.zhumu;

/**
 * 会议账号信息 (initMeeting 请求的返回): id 用户 id, token 开会令牌, username 显示名, pmi 个人会议号
 */
public class Meeting {
    private String id;
    private String token;
    private String username;
    private String pmi;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getPmi() {
        return pmi;
    }
}
