package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class CountryInfoData implements Serializable {

    public static class CountryInfo implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
        private String code;

        public String getCode() {
            return code;
        }
    }
}
