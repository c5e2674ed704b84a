package com.galnovex.chaoke.base.esn.vo.robot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群机器人: robotId, 名称, 头像, 说明, webhook 的 accessToken, 状态 robotFlag (NORMAL / NON-EXIST)。
 */
public class Robot implements Parcelable {

    private String robotId;
    private String name;
    private String logo;
    private String robotExplain;
    private String accessToken;
    private String robotFlag;
    /** 状态说明, 如 robotFlag 为 NON-EXIST 时的提示 */
    private String message = "";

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
    /** 机器人的 id 即 robotId */
    public String getId() {
        return robotId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Robot() {
    }

    protected Robot(Parcel in) {
        robotId = in.readString();
        name = in.readString();
        logo = in.readString();
        robotExplain = in.readString();
        accessToken = in.readString();
        robotFlag = in.readString();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(robotId);
        dest.writeString(name);
        dest.writeString(logo);
        dest.writeString(robotExplain);
        dest.writeString(accessToken);
        dest.writeString(robotFlag);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Robot> CREATOR = new Creator<Robot>() {
        @Override
        public Robot createFromParcel(Parcel in) {
            return new Robot(in);
        }

        @Override
        public Robot[] newArray(int size) {
            return new Robot[size];
        }
    };
}
