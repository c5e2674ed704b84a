package com.galnovex.chaoke.base.esn.vo.robot;

import java.io.Serializable;

/**
 * 群机器人: robotId, 名称, 头像, 说明, webhook 的 accessToken, 状态 robotFlag (NORMAL / NON-EXIST)。
 */
public class Robot implements Serializable {

    private String robotId;
    private String name;
    private String logo;
    private String robotExplain;
    private String accessToken;
    private String robotFlag;

    public String getRobotId() {
        return robotId;
    }

    public void setRobotId(String robotId) {
        this.robotId = robotId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getRobotExplain() {
        return robotExplain;
    }

    public void setRobotExplain(String robotExplain) {
        this.robotExplain = robotExplain;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRobotFlag() {
        return robotFlag;
    }

    public void setRobotFlag(String robotFlag) {
        this.robotFlag = robotFlag;
    }
}
