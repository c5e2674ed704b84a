package com.galnovex.sns.im.entity.multilogin;

import java.io.Serializable;
import java.util.List;

/**
 * 在线终端列表接口的返回
 */
public class YYOnlineClientListEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String result;
    private List<ListBean> list;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 一个在线终端
     */
    public static class ListBean implements Serializable {

        private String clientIdentify;
        private String clientType;
        private String deviceName;
        private long loginTime;
        /**
         * 终端类型：4 网页，8 电脑
         */
        private int appType;
        private String clientName;

        public int getAppType() {
            return appType;
        }

        public void setAppType(int appType) {
            this.appType = appType;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientIdentify() {
            return clientIdentify;
        }

        public void setClientIdentify(String clientIdentify) {
            this.clientIdentify = clientIdentify;
        }

        public String getClientType() {
            return clientType;
        }

        public void setClientType(String clientType) {
            this.clientType = clientType;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public long getLoginTime() {
            return loginTime;
        }

        public void setLoginTime(long loginTime) {
            this.loginTime = loginTime;
        }
    }
}
