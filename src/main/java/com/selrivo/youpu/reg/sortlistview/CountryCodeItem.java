package com.selrivo.youpu.reg.sortlistview;

/**
 * 国家/地区区号列表的一项，section 为名称拼音的首字母（非字母为 "#"）
 */
public class CountryCodeItem {

    private String id;
    private String country;
    private String mobilePrefix;
    private String countSelected;
    private String section;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getMobilePrefix() {
        return mobilePrefix;
    }

    public void setMobilePrefix(String mobilePrefix) {
        this.mobilePrefix = mobilePrefix;
    }

    public String getCountSelected() {
        return countSelected;
    }

    public void setCountSelected(String countSelected) {
        this.countSelected = countSelected;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
