package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 我的签到统计：签到天数、到过的地区数、本月签到次数、开始日期、到过的省份数及占全国的比例
 */
public class MySignInfo implements Serializable {

    private int sign_age;
    private int area_count;
    private int month_sign_count;
    private String start_day;
    private int province_count;
    private String province_percent;

    public int getSign_age() {
        return sign_age;
    }

    public void setSign_age(int sign_age) {
        this.sign_age = sign_age;
    }

    public int getArea_count() {
        return area_count;
    }

    public void setArea_count(int area_count) {
        this.area_count = area_count;
    }

    public int getMonth_sign_count() {
        return month_sign_count;
    }

    public void setMonth_sign_count(int month_sign_count) {
        this.month_sign_count = month_sign_count;
    }

    public String getStart_day() {
        return start_day;
    }

    public void setStart_day(String start_day) {
        this.start_day = start_day;
    }

    public int getProvince_count() {
        return province_count;
    }

    public void setProvince_count(int province_count) {
        this.province_count = province_count;
    }

    public String getProvince_percent() {
        return province_percent;
    }

    public void setProvince_percent(String province_percent) {
        this.province_percent = province_percent;
    }
}
