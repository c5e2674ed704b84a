package com.galnovex.sns.im.entity.esn;

import java.io.Serializable;

/**
 * 聊天页可用的应用（会议、任务等）：id、appid 与打开地址
 */
public class ImAppRespBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String appid;
    private String name;
    private String redirectUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
