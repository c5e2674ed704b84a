package com.galnovex.chaoke.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import android.text.TextUtils;
import java.util.List;
import java.io.Serializable;

@DatabaseTable
public class App implements Serializable {
    @DatabaseField
    private int display_order;

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }
    @DatabaseField(id = true)
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    @DatabaseField
    private String app_company;

    public String getApp_company() {
        return app_company;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
    }
    @DatabaseField
    private int app_type;

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }
    @DatabaseField
    private int classify_id;

    public int getClassify_id() {
        return classify_id;
    }

    public void setClassify_id(int classify_id) {
        this.classify_id = classify_id;
    }
    @DatabaseField
    private String display;

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }
    @DatabaseField
    private String highest_ver;

    public String getHighest_ver() {
        return highest_ver;
    }

    public void setHighest_ver(String highest_ver) {
        this.highest_ver = highest_ver;
    }
    @DatabaseField
    private String lowest_ver;

    public String getLowest_ver() {
        return lowest_ver;
    }

    public void setLowest_ver(String lowest_ver) {
        this.lowest_ver = lowest_ver;
    }
    @DatabaseField
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    @DatabaseField
    private int is_home;

    public int getIs_home() {
        return is_home;
    }

    public void setIs_home(int is_home) {
        this.is_home = is_home;
    }
    @DatabaseField
    private String mtime;

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    @DatabaseField
    private String navColor;

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }
    @DatabaseField
    private String power;

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }
    @DatabaseField
    private String qz_id;

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }
    @DatabaseField
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    @DatabaseField
    private String is_increaseapp;

    public String getIs_increaseapp() {
        return is_increaseapp;
    }

    public void setIs_increaseapp(String is_increaseapp) {
        this.is_increaseapp = is_increaseapp;
    }
    @DatabaseField
    private String is_store;

    public String getIs_store() {
        return is_store;
    }

    public void setIs_store(String is_store) {
        this.is_store = is_store;
    }
    @DatabaseField
    private String des;

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
    @DatabaseField
    private int display_classify_order;

    public int getDisplay_classify_order() {
        return display_classify_order;
    }

    public void setDisplay_classify_order(int display_classify_order) {
        this.display_classify_order = display_classify_order;
    }
    @DatabaseField
    private String is_new_first;

    public String getIs_new_first() {
        return is_new_first;
    }

    public void setIs_new_first(String is_new_first) {
        this.is_new_first = is_new_first;
    }
    @DatabaseField
    private String packagetype;

    public String getPackagetype() {
        return packagetype;
    }

    public void setPackagetype(String packagetype) {
        this.packagetype = packagetype;
    }
    @DatabaseField
    private String open_appid;

    public String getOpen_appid() {
        return open_appid;
    }

    public void setOpen_appid(String open_appid) {
        this.open_appid = open_appid;
    }
    @DatabaseField
    private int isbrowser;

    public int getIsbrowser() {
        return isbrowser;
    }

    public void setIsbrowser(int isbrowser) {
        this.isbrowser = isbrowser;
    }
    @DatabaseField
    private String navShow;

    public String getNavShow() {
        return navShow;
    }

    public void setNavShow(String navShow) {
        this.navShow = navShow;
    }
    @DatabaseField
    private String pinyin;

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
    @DatabaseField
    private String jianpin;

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }
    @DatabaseField
    private String isv_appid;

    public String getIsv_appid() {
        return isv_appid;
    }

    public void setIsv_appid(String isv_appid) {
        this.isv_appid = isv_appid;
    }
    @DatabaseField
    private String support_horizontal;

    public void setSupport_horizontal(String support_horizontal) {
        this.support_horizontal = support_horizontal;
    }
    @DatabaseField
    private int diworkLicenseValidate;

    public int getDiworkLicenseValidate() {
        return diworkLicenseValidate;
    }

    public void setDiworkLicenseValidate(int diworkLicenseValidate) {
        this.diworkLicenseValidate = diworkLicenseValidate;
    }
    @DatabaseField
    private long lastClickTimestamp;

    public long getLastClickTimestamp() {
        return lastClickTimestamp;
    }

    public void setLastClickTimestamp(long lastClickTimestamp) {
        this.lastClickTimestamp = lastClickTimestamp;
    }
    @DatabaseField
    private String appletPackageType;

    public String getAppletPackageType() {
        return appletPackageType;
    }

    public void setAppletPackageType(String appletPackageType) {
        this.appletPackageType = appletPackageType;
    }
    @DatabaseField
    private String appletUrl;

    public String getAppletUrl() {
        return appletUrl;
    }

    public void setAppletUrl(String appletUrl) {
        this.appletUrl = appletUrl;
    }
    @DatabaseField
    private int appHideType;

    public int getAppHideType() {
        return appHideType;
    }

    public void setAppHideType(int appHideType) {
        this.appHideType = appHideType;
    }
    @DatabaseField
    private String extId;

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }
    @DatabaseField
    private int newAnnounceNum;

    public int getNewAnnounceNum() {
        return newAnnounceNum;
    }
    @DatabaseField
    private String supportHorizontal;

    public String getSupportHorizontal() {
        return supportHorizontal;
    }
    @DatabaseField
    private String appIdOrOpenAppId;

    public String getAppIdOrOpenAppId() {
        return appIdOrOpenAppId;
    }
    @DatabaseField
    private int statusBarStyle;

    public int getStatusBarStyle() {
        return statusBarStyle;
    }
    @DatabaseField
    private String tint_color;

    public String getTint_color() {
        return tint_color;
    }
    @DatabaseField
    private String title_color;

    public String getTitle_color() {
        return title_color;
    }

    /** 两组应用的 id 与修改时间依次相同 */
    public static boolean appequals(List<App> apps, List<App> others) {
        if (apps == null || others == null) {
            return apps == others;
        }
        if (apps.size() != others.size()) {
            return false;
        }
        for (int i = 0; i < apps.size(); i++) {
            App a = apps.get(i);
            App b = others.get(i);
            if (!TextUtils.equals(a.getId(), b.getId()) || !TextUtils.equals(a.getMtime(), b.getMtime())
                    || a.getDisplay_order() != b.getDisplay_order()) {
                return false;
            }
        }
        return true;
    }
}
