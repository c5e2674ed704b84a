package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/** 约车时选定的车辆：车型名称和座位数 */
public class BookCar implements Serializable {
    private String name;
    private String sites;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSites() {
        return sites;
    }

    public void setSites(String sites) {
        this.sites = sites;
    }
}
