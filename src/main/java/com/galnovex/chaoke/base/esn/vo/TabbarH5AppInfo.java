/*
 * Plain data holder for one app entry, made of strings and ints that pass unchanged through getter
 * and setter pairs. Flag-like values such as display, is_home and is_new_first are kept as text,
 * so callers compare strings rather than booleans. Beyond storage, the only behaviour is value
 * equality. equals and hashCode both cover every one of the 32 fields, so instances can be
 * compared or deduplicated by content. Any new field has to be added to both methods to keep them
 * consistent.
 */
package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A new instance has null strings and zero ints; nothing here fills in defaults, so a field that
 * is never set stays null or 0.
 */
public class TabbarH5AppInfo {

    private String app_company;

    private String app_type;

    private String classify_id;

    private String display;

    /**
     * Kept as an int, unlike most fields here, so it compares numerically; when it is never set it
     * reads as 0 rather than null.
     */
    private int display_order;

    private String highest_ver;

    private String icon;

    private String id;

    /**
     * Held as text like display and is_new_first, so an absent value is null rather than a false
     * flag, and any check has to compare strings.
     */
    private String is_home;

    private String lowest_ver;

    private String mtime;

    private String name;

    private String navColor;

    private String power;

    private String qz_id;

    private String url;

    private String des;

    private String navShow;

    private String supportHorizontal;

    private int statusBarStyle;

    private String tintColor;

    private String titleColor;

    private String androidTarget;

    private int display_classify_order;

    private String is_new_first;

    private String packagetype;

    private String open_appid;

    /**
     * An int, unlike the string flags above, so a missing value reads as 0 instead of null.
     */
    private int isbrowser;

    /**
     * The annotation binds this field to the JSON key "isv_appid" for Gson, so the Java name
     * isvAppid can differ from the wire name without breaking parsing or output.
     */
    @SerializedName("isv_appid")
    private String isvAppid;

    private String byname;

    private String byicon;

    /**
     * Counted in equals and hashCode like every other field, so two entries that differ only in
     * this count are not equal.
     */
    private int newAnnounceNum; // 新通告的数量

    /**
     * Each accessor below stores or returns its field exactly as given, with no trimming, parsing
     * or null checks.
     */
    public String getApp_company() {
        return app_company;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(String classify_id) {
        this.classify_id = classify_id;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getHighest_ver() {
        return highest_ver;
    }

    public void setHighest_ver(String highest_ver) {
        this.highest_ver = highest_ver;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_home() {
        return is_home;
    }

    public void setIs_home(String is_home) {
        this.is_home = is_home;
    }

    public String getLowest_ver() {
        return lowest_ver;
    }

    public void setLowest_ver(String lowest_ver) {
        this.lowest_ver = lowest_ver;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getNavShow() {
        return navShow;
    }

    public void setNavShow(String navShow) {
        this.navShow = navShow;
    }

    public String getSupportHorizontal() {
        return supportHorizontal;
    }

    public void setSupportHorizontal(String supportHorizontal) {
        this.supportHorizontal = supportHorizontal;
    }

    public int getStatusBarStyle() {
        return statusBarStyle;
    }

    public void setStatusBarStyle(int statusBarStyle) {
        this.statusBarStyle = statusBarStyle;
    }

    public String getTintColor() {
        return tintColor;
    }

    public void setTintColor(String tintColor) {
        this.tintColor = tintColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getAndroidTarget() {
        return androidTarget;
    }

    public void setAndroidTarget(String androidTarget) {
        this.androidTarget = androidTarget;
    }

    public int getDisplay_classify_order() {
        return display_classify_order;
    }

    public void setDisplay_classify_order(int display_classify_order) {
        this.display_classify_order = display_classify_order;
    }

    public String getIs_new_first() {
        return is_new_first;
    }

    public void setIs_new_first(String is_new_first) {
        this.is_new_first = is_new_first;
    }

    public String getPackagetype() {
        return packagetype;
    }

    public void setPackagetype(String packagetype) {
        this.packagetype = packagetype;
    }

    public String getOpen_appid() {
        return open_appid;
    }

    public void setOpen_appid(String open_appid) {
        this.open_appid = open_appid;
    }

    public int getIsbrowser() {
        return isbrowser;
    }

    public void setIsbrowser(int isbrowser) {
        this.isbrowser = isbrowser;
    }

    public String getIsvAppid() {
        return isvAppid;
    }

    public void setIsvAppid(String isvAppid) {
        this.isvAppid = isvAppid;
    }

    public String getByname() {
        return byname;
    }

    public void setByname(String byname) {
        this.byname = byname;
    }

    public String getByicon() {
        return byicon;
    }

    public void setByicon(String byicon) {
        this.byicon = byicon;
    }

    /**
    * 获取 参数 newAnnounceNum
    */
    public int getNewAnnounceNum() {
        return newAnnounceNum;
    }

    /**
    * <p>设置 参数 newAnnounceNum</p>
    */
    public void setNewAnnounceNum(int newAnnounceNum) {
        this.newAnnounceNum = newAnnounceNum;
    }

    /**
     * Identity is checked first as a quick path; null always returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals an instance
        // of this class, and the relation stays symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        TabbarH5AppInfo that = (TabbarH5AppInfo) o;
        // The five int fields are compared with ==, and the 27 object fields with Objects.equals,
        // so two nulls count as equal and a null never equals a non-null value.
        return display_order == that.display_order &&
                statusBarStyle == that.statusBarStyle &&
                display_classify_order == that.display_classify_order &&
                isbrowser == that.isbrowser &&
                newAnnounceNum == that.newAnnounceNum &&
                Objects.equals(app_company, that.app_company) &&
                Objects.equals(app_type, that.app_type) &&
                Objects.equals(classify_id, that.classify_id) &&
                Objects.equals(display, that.display) &&
                Objects.equals(highest_ver, that.highest_ver) &&
                Objects.equals(icon, that.icon) &&
                Objects.equals(id, that.id) &&
                Objects.equals(is_home, that.is_home) &&
                Objects.equals(lowest_ver, that.lowest_ver) &&
                Objects.equals(mtime, that.mtime) &&
                Objects.equals(name, that.name) &&
                Objects.equals(navColor, that.navColor) &&
                Objects.equals(power, that.power) &&
                Objects.equals(qz_id, that.qz_id) &&
                Objects.equals(url, that.url) &&
                Objects.equals(des, that.des) &&
                Objects.equals(navShow, that.navShow) &&
                Objects.equals(supportHorizontal, that.supportHorizontal) &&
                Objects.equals(tintColor, that.tintColor) &&
                Objects.equals(titleColor, that.titleColor) &&
                Objects.equals(androidTarget, that.androidTarget) &&
                Objects.equals(is_new_first, that.is_new_first) &&
                Objects.equals(packagetype, that.packagetype) &&
                Objects.equals(open_appid, that.open_appid) &&
                Objects.equals(isvAppid, that.isvAppid) &&
                Objects.equals(byname, that.byname) &&
                Objects.equals(byicon, that.byicon);
    }

    /**
     * Hashes the same 32 fields that equals compares, so equal objects always give equal hashes;
     * Objects.hash boxes the ints. Every field is mutable, so changing any of them after an
     * instance is placed in a HashSet, or used as a HashMap key, changes its hash and the entry
     * can no longer be found.
     */
    @Override
    public int hashCode() {
        return Objects.hash(app_company, app_type, classify_id, display, display_order, highest_ver, icon, id, is_home, lowest_ver, mtime, name, navColor, power, qz_id, url, des, navShow, supportHorizontal, statusBarStyle, tintColor, titleColor, androidTarget, display_classify_order, is_new_first, packagetype, open_appid, isbrowser, isvAppid, byname, byicon, newAnnounceNum);
    }
}
