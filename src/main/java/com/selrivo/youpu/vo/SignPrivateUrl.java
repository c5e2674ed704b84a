package com.selrivo.youpu.vo;

/**
 * 私有化考勤服务的地址：privateUrl 为 "签到地址|设备序列号"，为空时用公有云；
 * userAgent 为 "IUAPGateway" 时经网关访问
 */
public class SignPrivateUrl {

    private int code;
    private String msg;
    private PrivateUrl data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PrivateUrl getData() {
        return data;
    }

    public void setData(PrivateUrl data) {
        this.data = data;
    }

    public static class PrivateUrl {
        private String privateUrl;
        private String userAgent;

        public String getPrivateUrl() {
            return privateUrl;
        }

        public void setPrivateUrl(String privateUrl) {
            this.privateUrl = privateUrl;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }
    }
}
