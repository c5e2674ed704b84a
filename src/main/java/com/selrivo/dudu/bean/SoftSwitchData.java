package com.selrivo.dudu.bean;

import java.io.Serializable;

/**
 * 软交换信息：当前用户的分机号、分机密码及注册服务器
 */
public class SoftSwitchData extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String extension;
        private String extPasswd;
        private String domain;
        private String port;

        public String getExtension() {
            return extension;
        }

        public void setExtension(String extension) {
            this.extension = extension;
        }

        public String getExtPasswd() {
            return extPasswd;
        }

        public void setExtPasswd(String extPasswd) {
            this.extPasswd = extPasswd;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }
    }
}
