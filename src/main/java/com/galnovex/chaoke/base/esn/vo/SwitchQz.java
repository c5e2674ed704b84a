package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class SwitchQz extends BaseRespBean implements Serializable {
    private String qz_instance_id;

    public String getQz_instance_id() {
        return qz_instance_id;
    }
    private String qz_state;

    public String getQz_state() {
        return qz_state;
    }
    private String pattern;

    public String getPattern() {
        return pattern;
    }
    private int isOnCloudAccount;

    public int getIsOnCloudAccount() {
        return isOnCloudAccount;
    }
    private int isOnFeedType;

    public int getIsOnFeedType() {
        return isOnFeedType;
    }
    private int isadmin;

    public int getIsadmin() {
        return isadmin;
    }
    private int leftDayAlter;

    public int getLeftDayAlter() {
        return leftDayAlter;
    }
    private int leftDay;

    public int getLeftDay() {
        return leftDay;
    }
    private int qzQcShow;

    public int getQzQcShow() {
        return qzQcShow;
    }
    private String qz_user_type;

    public String getQz_user_type() {
        return qz_user_type;
    }
    private int isOnIntegrated;

    public int getIsOnIntegrated() {
        return isOnIntegrated;
    }
    private int isJoinIntegratedQz;

    public int getIsJoinIntegratedQz() {
        return isJoinIntegratedQz;
    }
    private int diworkType;

    public int getDiworkType() {
        return diworkType;
    }
    private String yhtAccessTokenVersion;

    public String getYhtAccessTokenVersion() {
        return yhtAccessTokenVersion;
    }
}
