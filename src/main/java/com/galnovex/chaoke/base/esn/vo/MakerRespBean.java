package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MakerRespBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    /** 动态的标记：标记文字 */
    public static class Data implements Serializable {
        private String feedMarkerText;

        public String getFeedMarkerText() {
            return feedMarkerText;
        }
    }
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
