/*
 * Serializable pair of a country calling code and a country value string.
 */
package com.selrivo.youpu.vo;

import java.io.Serializable;

public class CountrySimpleInfo implements Serializable {

    /**
     * Starts as "86" on every new instance, so a caller that never sets a code reads that value
     * rather than null.
     */
    private String country_code = "86";
    private String country_val;

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_val() {
        return country_val;
    }

    public void setCountry_val(String country_val) {
        this.country_val = country_val;
    }

}
