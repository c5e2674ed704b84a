/*
 * Holds one workbench app entry parsed by Gson and opens it. openApp switches on the string app_id
 * and starts the matching activity from the caller's Activity; some cases use
 * startActivityForResult, so results come back to that activity's onActivityResult. The
 * MainActivity argument is used only by the "165" case, which asks it to refresh its feed right
 * after the launch. Several cases read state at click time rather than fixed values: url,
 * navColor, a shared-preference flag, or whether the current user has bound a phone. getApp_type
 * supplies a default of "1" the first time it sees an empty type.
 */
package com.selrivo.youpu.vo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.app.announce.AnnounceList2Activity;
import com.selrivo.youpu.app.property.PropertyActivity;
import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.app.sign.SignActivity;
import com.selrivo.youpu.app.sign.SignGuideActivity;
import com.selrivo.youpu.app.talk.TalkActivity;
import com.selrivo.youpu.app.topic.TopicActivity;
import com.selrivo.youpu.app.toutiao.ToutiaoActivity;
import com.selrivo.youpu.app.vote.VoteActivity;
import com.selrivo.youpu.bind.BindPhoneActivity;
import com.selrivo.youpu.library.LibraryListActivity;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.micromail.ui.MemailActivity;

import java.io.Serializable;

/**
 * 工作台应用数据
 */
public class AppData implements Serializable {

    /**
     * The annotation names the same key as the field, so the JSON mapping stays fixed even if the
     * field is renamed.
     */
    @SerializedName("androidDownload")
    private String androidDownload;  // Android下载URL

    private String app_type;
    private String app_id;
    private int newAnnounceNum;
    private String title;
    private String url;
    private String icon;
    private String color;
    private String pic;
    private String navColor;
    private String navShow;
    private String supportHorizontal;
    /**
     * Left at 0 when the JSON lacks a corner key, as are the other int fields here.
     */
    private int corner;
    private int statusBarStyle;  // 状态栏样式
    private String titleColor;  // h5页面标题栏文字颜色
    private String tintColor;   // h5页面标题栏背景颜色


    /**
     * Result-returning cases use request code 1, except "185", which uses 4, and "property", which
     * uses 257; the others use startActivity and expect no result. Any app_id not listed matches
     * no case, so nothing opens.
     */
    public void openApp(Activity activity,MainActivity mainActivity) {

        switch (app_id) {
            case "85":
                activity.startActivityForResult(new Intent(activity, AnnounceList2Activity.class), 1);
                break;
            case "45":
                activity.startActivity(new Intent(activity, TopicActivity.class));
                break;
            case "55":
                activity.startActivityForResult(new Intent(activity, MemailActivity.class), 1);
                break;
            case "65":
                activity.startActivityForResult(new Intent(activity, VoteActivity.class), 1);
                break;
            case "25":
                activity.startActivityForResult(new Intent(activity, NewScheduleActivity.class), 1);
                break;
            case "165":
                activity.startActivityForResult(new Intent(activity, ToutiaoActivity.class), 1);
                // 刷新动态列表
                mainActivity.refreshFeed();
                break;

            case "23222":
                Intent intent23222 = new Intent(activity, LibraryListActivity.class);
                // The raw url is passed unchanged as the White_paper_info extra; no JSON is parsed
                // from it here.
                intent23222.putExtra("White_paper_info", url);
                activity.startActivity(intent23222);

                break;

            case "50":
                // Opens the same activity as "23222", but this case passes nav_color instead of
                // the url.
                Intent intent = new Intent(activity, LibraryListActivity.class);
                intent.putExtra("nav_color", navColor);
                activity.startActivity(intent);
                break;

            case "205":
                // The flag defaults to false, so a device that never stored sp_first_in_sign gets
                // SignGuideActivity; only a stored true goes straight to SignActivity.
                boolean isFirstLogin = SharedPreferencesUtil.getBoolean(activity, "sp_first_in_sign", false);
                if (isFirstLogin) {
                    activity.startActivity(new Intent(activity, SignActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, SignGuideActivity.class));
                }

                break;
            case "185":
                UserData userInfo = UserInfoManager.getInstance().getUserInfo();
                // When the user info is null, the binding check is skipped and the talk screen
                // opens directly. Only a known user without a bound phone is sent to
                // BindPhoneActivity, and the inner break ends the case before TalkActivity is
                // started.
                if (userInfo != null && !userInfo.isPhoneBind()) {
                    BindPhoneActivity.startBindPhone(activity, false, userInfo.getMobilePhone(), "dudu", false);
                    break;
                }
                activity.startActivityForResult(new Intent(activity, TalkActivity.class), 4);
                break;
            case "property":
                activity.startActivityForResult(new Intent(activity,PropertyActivity.class),257);
                break;
        }
    }

    public String getApp_type() {
        // An empty or null type is replaced by "1" and written back into the field, so after the
        // first call the field itself holds "1".
        if (TextUtils.isEmpty(app_type)) {
            app_type = "1";
        }
        return app_type;
    }

    public String getAndroidDownload() {
        return androidDownload;
    }

    public void setAndroidDownload(String androidDownload) {
        this.androidDownload = androidDownload;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public int getNewAnnounceNum() {
        return newAnnounceNum;
    }

    public void setNewAnnounceNum(int newAnnounceNum) {
        this.newAnnounceNum = newAnnounceNum;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getNavShow() {
        return navShow;
    }

    public void setNavShow(String navShow) {
        this.navShow = navShow;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getSupportHorizontal() {
        return supportHorizontal;
    }

    public void setSupportHorizontal(String supportHorizontal) {
        this.supportHorizontal = supportHorizontal;
    }

    public int getCorner() {
        return corner;
    }

    public void setCorner(int corner) {
        this.corner = corner;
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
}
