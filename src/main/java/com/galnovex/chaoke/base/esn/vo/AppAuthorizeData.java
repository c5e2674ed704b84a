package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class AppAuthorizeData extends BaseRespBean implements Serializable {


    private AppAuthorizeInfo data;

    public AppAuthorizeInfo getData() {
        return data;
    }
    private String hash;

    public String getHash() {
        return hash;
    }

    public static class AppAuthorizeInfo implements Serializable {
        private String[] power_qz_list;

        public String[] getPower_qz_list() {
            return power_qz_list;
        }
        private String user_detail;

        public String getUser_detail() {
            return user_detail;
        }
        private String api_user;

        public String getApi_user() {
            return api_user;
        }
        private String unit;

        public String getUnit() {
            return unit;
        }
        private String account_detail;

        public String getAccount_detail() {
            return account_detail;
        }
        private String exchange_center;

        public String getExchange_center() {
            return exchange_center;
        }
        private String send_user;

        public String getSend_user() {
            return send_user;
        }
        private boolean hasPower;

        public boolean getHasPower() {
            return hasPower;
        }

        public void setHasPower(int hasPower) {
            this.hasPower = hasPower == 1;
        }
        private String send_group;

        public String getSend_group() {
            return send_group;
        }
        private String rain_tosend;

        public String getRain_tosend() {
            return rain_tosend;
        }
        private String act_detail;

        public String getActDetail() {
            return act_detail;
        }
        private String warm_detail;

        public String getWarmDetail() {
            return warm_detail;
        }
    }
}
