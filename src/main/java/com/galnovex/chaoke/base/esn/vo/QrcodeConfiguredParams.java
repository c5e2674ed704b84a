package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class QrcodeConfiguredParams implements Serializable {
    private String hash;

    public String getHash() {
        return hash;
    }
    private ParamsData data;

    public ParamsData getData() {
        return data;
    }
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }

    public static class ParamsData implements Serializable {
        private Wanshi wanshi;

        public Wanshi getWanshi() {
            return wanshi;
        }
    }

    /** 万事扫码的配置：扫码域名与可识别的二维码前缀 */
    public static class Wanshi implements Serializable {
        private String domain;
        private java.util.List<String> prefixList;

        public String getDomain() {
            return domain;
        }

        public java.util.List<String> getPrefixList() {
            return prefixList;
        }
    }
}
