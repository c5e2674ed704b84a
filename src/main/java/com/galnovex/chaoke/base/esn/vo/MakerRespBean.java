package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * 标记动态的返回：errorCode 等公共字段来自 BaseRespBean
 */
public class MakerRespBean extends BaseRespBean implements Serializable {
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
}
