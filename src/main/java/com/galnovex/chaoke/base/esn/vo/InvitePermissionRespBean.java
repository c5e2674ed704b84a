package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class InvitePermissionRespBean implements Serializable {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
    private Data data;

    public Data getData() {
        return data;
    }

    /** 邀请权限，hasPower 为 "1" 时有权限 */
    public static class Data implements Serializable {
        private String hasPower;

        public String getHasPower() {
            return hasPower;
        }
    }
}
