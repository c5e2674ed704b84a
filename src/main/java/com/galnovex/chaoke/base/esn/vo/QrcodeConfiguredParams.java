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
        private String wanshi;

        public String getWanshi() {
            return wanshi;
        }
    }
}
