package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class CountryCodeInfo implements Serializable {
    private String country;

    public String getCountry() {
        return country;
    }
    private String mobile_prefix;

    public String getMobile_prefix() {
        return mobile_prefix;
    }
    private String count_selected;

    public String getCount_selected() {
        return count_selected;
    }
    private String id;

    public String getId() {
        return id;
    }

    public void setCount_selected(String count_selected) {
        this.count_selected = count_selected;
    }

    public void setId(String id) {
        this.id = id;
    }
}
