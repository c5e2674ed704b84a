package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class YhtUserInfo implements Serializable {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String yht_userid;

        public String getYht_userid() {
            return yht_userid;
        }
        private String tenant_id;

        public String getTenant_id() {
            return tenant_id;
        }
        private String yht_access_token;

        public String getYht_access_token() {
            return yht_access_token;
        }
    }
}
