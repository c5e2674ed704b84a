/*
 * Models one workbench application as parsed by Gson and turns a tap on it into navigation.
 * openApp turns diworkILicenseValidate into a flag, switches on the string id, and builds an
 * Intent for the matching screen. That Intent carries a diwork_license_validate_appid extra
 * repeating the case's own id only when the flag is set. Case "1221" waits for DuDuAuthManager's
 * auth check, moves to the main thread, then either calls openDuDuH5 or broadcasts a no-permission
 * action, depending on DuDuConfigStore. openDuDuH5 may hand its extras to a TabCallback instead of
 * starting an activity.
 */
package com.selrivo.youpu.vo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selrivo.dudu.manager.CompleteCallback;
import com.selrivo.dudu.manager.DuDuAuthManager;
import com.selrivo.dudu.manager.DuDuConfigStore;
import com.selrivo.youpu.FeedActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.announce.AnnounceList2Activity;
import com.selrivo.youpu.app.property.PropertyActivity;
import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.app.sign.SignActivity;
import com.selrivo.youpu.app.sign.SignGuideActivity;
import com.selrivo.youpu.app.talk.TalkActivity;
import com.selrivo.youpu.app.topic.TopicListActivity;
import com.selrivo.youpu.app.toutiao.ToutiaoActivity;
import com.selrivo.youpu.app.vote.VoteActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.bind.BindPhoneActivity;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.library.LibraryListActivity;
import com.selrivo.youpu.tabbar.TabCallback;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.micromail.ui.MemailActivity;
import com.galnovex.email.MailMainActivity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作台应用数据
 *
 */
public class AppDate implements Serializable {

    /**
     * 应用ID
     */
    private String id;

    /**
     * 客户ID标示
     */
    private String qz_id;
    private String classify_id;
    /**
     * 应用名称
     */
    private String name;
    /**
     * 应用摘要
     */
    private String des;
    /**
     * 应用URL
     */
    private String url;
    /**
     * 应用图标
     */
    private String icon;
    /**
     * 应用权限
     */
    private String power;

    /**
     * 是否在首页显示
     */
    private String is_home;
    private String mtime;
    private String display;
    /**
     * 显示顺序
     */
    private int display_order;
    /**
     * 最高版本
     */
    private String highest_ver;
    /**
     * 最低版本
     */
    private String lowest_ver;
    private int newAnnounceNum;
    private String app_company;
    private String app_type;
    private String navColor;
    private String supportHorizontal;
    private String navShow;
    private String androidTarget;  // Android打开方式
    private int display_classify_order; //应用类别排序
    private String is_new_first;
    private String packagetype; //应用打包类型
    /**
     * Read by getAppIdOrOpenAppId, where null, empty or "0" all mean the plain id is used instead.
     */
    private String open_appid;  //打开应用的id
    private int isbrowser;
    private String byname;
    private String byicon;
    private int statusBarStyle;  // 状态栏样式
    private String titleColor;  // h5页面标题栏文字颜色
    private String tintColor;   // h5页面标题栏背景颜色

    @SerializedName("isv_appid")
    private String isvAppid;

    @SerializedName("last_click_timestamp")
    private long lastClickTime;  // 最后点击应用的时间

    /**
     * Read on each openApp call, so changing it after parsing changes which intents carry the
     * license extra.
     */
    private int diworkILicenseValidate;  //DiWork授权验证，若为1，则进行授权验证，否则不验证

    @SerializedName("ext_id")
    private String extId;   // 小程序extId

    private String appletUrl; // 小程序地址

    private String appletPackageType;  // 小程序包类型

    private int appHideType;

    private String mdfParams;

    public static final int TYPE_UPESN_BROSWER = 0;  // 应用内打开h5
    public static final int TYPE_SYSTEM_BROSWER = 1;  // 启动手机浏览器打开h5

    /**
     * 打开应用：根据应用id分发到相应界面
     *
     * @param context 上下文
     */
    public void openApp(Activity context, TabCallback customH5Handler) {
        // Only the exact value 1 sets the flag; for example, 0 or 2 leave it false, so no intent
        // below gets the diwork_license_validate_appid extra.
        boolean isDiworkLicenseValidate = false;
        if (diworkILicenseValidate == 1) {
            isDiworkLicenseValidate = true;
        }

        // A null Activity ends the call before the switch, so no activity, auth check or broadcast
        // happens.
        if (context == null) {
            return;
        }
        // There is no default branch, so an id not listed opens nothing. Request code 1 is used
        // for "85", "55", "65", "25" and "165", 4 for "185" and 257 for "property"; the remaining
        // cases call startActivity and return no result.
        switch (id) {
            case "85":
                Intent intent85 = new Intent(context, AnnounceList2Activity.class);
                if (isDiworkLicenseValidate) {
                    intent85.putExtra("diwork_license_validate_appid", "85");
                }
                context.startActivityForResult(intent85, 1);
                break;
            case "45":
                // The title comes from the R.string.topic resource, so it follows the device's
                // locale; topic_type is always 1 here.
                String topicTitle = context.getString(R.string.topic);
                Intent intent45 = new Intent(context, TopicListActivity.class);
                intent45.putExtra("topic_type", 1);
                intent45.putExtra("title", topicTitle);
                if (isDiworkLicenseValidate) {
                    intent45.putExtra("diwork_license_validate_appid", "45");
                }
                context.startActivity(intent45);
                break;
            case "55":
                Intent intent55 = new Intent(context, MemailActivity.class);
                if (isDiworkLicenseValidate) {
                    intent55.putExtra("diwork_license_validate_appid", "55");
                }
                context.startActivityForResult(intent55, 1);
                break;
            case "65":
                Intent intent65 = new Intent(context, VoteActivity.class);
                if (isDiworkLicenseValidate) {
                    intent65.putExtra("diwork_license_validate_appid", "65");
                }
                context.startActivityForResult(intent65, 1);
                break;
            case "25":
                Intent intent25 = new Intent(context, NewScheduleActivity.class);
                if (isDiworkLicenseValidate) {
                    intent25.putExtra("diwork_license_validate_appid", "25");
                }
                context.startActivityForResult(intent25, 1);
                break;
            case "property":
                Intent intentProperty = new Intent(context,PropertyActivity.class);
                if (isDiworkLicenseValidate) {
                    intentProperty.putExtra("diwork_license_validate_appid", "property");
                }
                context.startActivityForResult(intentProperty,257);
                break;
            case "165":
                Intent intent165 = new Intent(context, ToutiaoActivity.class);
                if (isDiworkLicenseValidate) {
                    intent165.putExtra("diwork_license_validate_appid", "165");
                }
                context.startActivityForResult(intent165, 1);
                // The UPDATEFEEDS broadcast goes out right after the launch call, without waiting
                // for ToutiaoActivity to return.
                context.sendBroadcast(new Intent("android.intent.action.UPDATEFEEDS"));
                break;
            case "185":
                UserData userInfo = UserInfoManager.getInstance().getUserInfo();
                // A null user skips the binding check and opens TalkActivity. For a user without a
                // bound phone, the flag is passed to BindPhoneActivity as the last argument
                // instead of as an intent extra.
                if (userInfo != null && !userInfo.isPhoneBind()) {
                    BindPhoneActivity.startBindPhone(context, false, userInfo.getMobilePhone(), "dudu", isDiworkLicenseValidate);
                    break;
                }
                Intent intent185 = new Intent(context, TalkActivity.class);
                if (isDiworkLicenseValidate) {
                    intent185.putExtra("diwork_license_validate_appid", "185");
                }
                // Request code 4, unlike 1 in the other result-returning cases, lets the caller's
                // onActivityResult tell this result apart.
                context.startActivityForResult(intent185, 4);
                break;
            case "1221":
                // This final copy lets the anonymous callback below read the flag after openApp
                // has already returned.
                final boolean licenseValidate = isDiworkLicenseValidate;
                // 权限检查完成后在主线程打开DuDu H5，无权限时发送广播
                DuDuAuthManager.getInstance().checkAuth(new CompleteCallback() {
                    @Override
                    public void onComplete() {
                        // Posting to the main handler keeps the enabled check, the activity start
                        // and the broadcast on the main thread, whichever thread onComplete runs
                        // on.
                        YouPuApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The enabled state is read only after the auth check has
                                // completed, not at tap time; when it is false, no page opens and
                                // only the no-permission broadcast is sent.
                                if (DuDuConfigStore.getInstance().isDuDuEnabled()) {
                                    // The qualified AppDate.this is needed because a bare this
                                    // inside the Runnable would refer to the Runnable.
                                    AppDate.this.openDuDuH5(context, licenseValidate, customH5Handler);
                                } else {
                                    Intent noPermissionIntent = new Intent("android.intent.action.NODUDUPERMISSION");
                                    context.sendBroadcast(noPermissionIntent);
                                }
                            }
                        });
                    }
                });
                break;
            case "50":
                Intent intent50 = new Intent(context, LibraryListActivity.class);
                if (isDiworkLicenseValidate) {
                    intent50.putExtra("diwork_license_validate_appid", "50");
                }
                // nav_color is this app's navColor and may be null, whereas case "23222" always
                // passes the fixed "#3399ff".
                intent50.putExtra("nav_color", navColor);
                context.startActivity(intent50);
                break;
            case "205":
                // The preference defaults to false, so without a stored true the guide screen
                // opens instead of SignActivity.
                if (SharedPreferencesUtil.getBoolean(context, "sp_first_in_sign", false)) {
                    Intent intentSign = new Intent(context, SignActivity.class);
                    if (isDiworkLicenseValidate) {
                        intentSign.putExtra("diwork_license_validate_appid", "205");
                    }
                    context.startActivity(intentSign);
                    break;
                }
                Intent intentSignGuide = new Intent(context, SignGuideActivity.class);
                if (isDiworkLicenseValidate) {
                    intentSignGuide.putExtra("diwork_license_validate_appid", "205");
                }
                context.startActivity(intentSignGuide);
                break;
            case "210":
                Intent intent210 = new Intent(context, MailMainActivity.class);
                if (isDiworkLicenseValidate) {
                    intent210.putExtra("diwork_license_validate_appid", "210");
                }
                context.startActivity(intent210);
                break;
            case "23222":
                Intent intent23222 = new Intent(context, LibraryListActivity.class);
                try {
                    // url中从第一个"{"开始为JSON参数
                    int indexOf = url.indexOf("{");
                    // If url has no "{", indexOf gives -1 and Math.max turns it into 0, so the
                    // whole url is parsed. For example, for
                    // page?{"second_type":3,"parent_title":"A"} the index is 5 and the JSON object
                    // starts there.
                    String json = url.substring(Math.max(indexOf, 0));
                    JSONObject object = new JSONObject(json);
                    intent23222.putExtra("from_type", 1);
                    intent23222.putExtra("first_type", 1);
                    intent23222.putExtra("second_type", 0);
                    // The JSON's second_type becomes third_type, so the example above gives
                    // third_type 3 and parent_title "A". A missing key gives 0 or an empty string,
                    // since optInt and optString do not throw.
                    intent23222.putExtra("third_type", object.optInt("second_type"));
                    intent23222.putExtra("parent_title", object.optString("parent_title"));
                } catch (JSONException e) {
                    // Printing the trace is the only handling: none of the five extras above are
                    // set, yet White_paper_info, nav_color and the license extra are still added
                    // and the screen still opens.
                    e.printStackTrace();
                }
                intent23222.putExtra("White_paper_info", url);
                intent23222.putExtra("nav_color", "#3399ff");
                if (isDiworkLicenseValidate) {
                    intent23222.putExtra("diwork_license_validate_appid", "23222");
                }
                context.startActivity(intent23222);
                break;
            case "15":
                Intent intent15 = new Intent(context, FeedActivity.class);
                // The title extra is this app's name field and may be null.
                intent15.putExtra("title", name);
                if (isDiworkLicenseValidate) {
                    intent15.putExtra("diwork_license_validate_appid", "15");
                }
                context.startActivity(intent15);
                break;
        }
    }

    /**
     * 打开DuDu H5页面
     */
    public void openDuDuH5(final Activity context, final boolean isDiworkLicenseValidate, final TabCallback customH5Handler) {
        // The intent is built even when a handler is supplied, because its extras are what the
        // handler receives.
        Intent intent = new Intent(context, WebBrowserActivity.class);

        // The page address always comes from ESNUrlConstants.DUDU_H5_URL, never from this app's
        // url field.
        String duduH5Url = ESNUrlConstants.DUDU_H5_URL;
        intent.putExtra("url", duduH5Url);
        intent.putExtra("extra_nav_hidden", true);  // 隐藏导航栏
        if (isDiworkLicenseValidate) {
            intent.putExtra("diwork_license_validate_appid", "1221");
        }

        // With a handler, only intent.getExtras() reaches it: url, extra_nav_hidden and the
        // optional license id. The WebBrowserActivity target is not passed, and nothing is started
        // here.
        if (customH5Handler != null) {
            customH5Handler.apply(intent.getExtras());
        } else {
            context.startActivity(intent);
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

    public String getApp_company() {
        return app_company;
    }

    public void setApp_company(String app_company) {
        this.app_company = app_company;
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

    public int getNewAnnounceNum() {
        return newAnnounceNum;
    }

    public void setNewAnnounceNum(int newAnnounceNum) {
        this.newAnnounceNum = newAnnounceNum;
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

    public void setNavShow(String navShow) {
        this.navShow = navShow;
    }

    public String getSupportHorizontal() {
        return supportHorizontal;
    }

    public void setSupportHorizontal(String supportHorizontal) {
        this.supportHorizontal = supportHorizontal;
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

    public String getIsvAppid() {
        return isvAppid;
    }

    public void setIsvAppid(String isvAppid) {
        this.isvAppid = isvAppid;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public void setLastClickTime(long lastClickTime) {
        this.lastClickTime = lastClickTime;
    }

    public int getDiworkILicenseValidate() {
        return diworkILicenseValidate;
    }

    public void setDiworkILicenseValidate(int diworkILicenseValidate) {
        this.diworkILicenseValidate = diworkILicenseValidate;
    }

    public String getAppletPackageType() {
        return appletPackageType;
    }

    public void setAppletPackageType(String appletPackageType) {
        this.appletPackageType = appletPackageType;
    }

    public String getAppletUrl() {
        return appletUrl;
    }

    public void setAppletUrl(String appletUrl) {
        this.appletUrl = appletUrl;
    }

    public int getAppHideType() {
        return appHideType;
    }

    public void setAppHideType(int appHideType) {
        this.appHideType = appHideType;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    /**
     * A null, empty or "0" open_appid falls back to id, which may itself be null. Otherwise a
     * value starting with "-" is returned as is and any other value gets "+" in front; for
     * example, "-12" stays "-12" and "12" becomes "+12".
     */
    public String getAppIdOrOpenAppId() {
        String appId;
        if (TextUtils.isEmpty(open_appid) || open_appid.equals("0")) {
            appId = id;
        } else {
            if(open_appid.startsWith("-")){
                appId = open_appid;
            }else{
                // 不以-开头的open_appid需加+号
                appId = "+" + open_appid;
            }
        }

        return appId;
    }
    public String getMdfParams() {
        return mdfParams;
    }

    public void setMdfParams(String mdfParams) {
        this.mdfParams = mdfParams;
    }
}
