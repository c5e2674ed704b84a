/*
 * Maps integer page codes and string tags to TabPage values, and checks the saved bottom-bar
 * customization for the contacts and me tabs. Both checks read a JSON string from shared
 * preferences keyed by the current qzId, parse it with Gson and map each nav entry through
 * getPageByCode. Both return true when no usable configuration is found.
 */
package com.galnovex.chaoke.base.esn.util;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.vo.CustomizationConfig;

import java.util.List;

public class TabbarUtil {

    /**
     * 从code 获取TabPage
     * @param name 页面code
     * @param appType 应用类型
     */
    public static TabPage getPageByCode(int name, int appType) {
        // The first TabPage whose code matches wins; no match yields DEFAULT, never null.
        for (TabPage tabPage : TabPage.values()) {
            if (name == tabPage.getCode()) {
                // The APP code is further split by appType: 0 gives APP, 1 H5_HYBRID_APP, 2 H5APP,
                // 3 DOOR_APP, and any other value APP; e.g. the APP code with appType 2 returns
                // H5APP.
                if (name == TabPage.APP.getCode()) {
                    switch (appType) {
                        case 0:
                            return TabPage.APP;
                        case 1:
                            return TabPage.H5_HYBRID_APP;
                        case 2:
                            return TabPage.H5APP;
                        case 3:
                            return TabPage.DOOR_APP;
                        default:
                            return TabPage.APP;
                    }
                }
                return tabPage;
            }
        }
        return TabPage.DEFAULT;
    }

    /**
     * 从tag 获取TabPage
     * @param tag 页面tag
     */
    @Nullable
    public static TabPage getPageByTag(String tag) {
        for (TabPage tabPage : TabPage.values()) {
            // A null tag throws NullPointerException here; an unmatched tag returns null.
            if (tag.equals(tabPage.getTag())) {
                return tabPage;
            }
        }
        return null;
    }


    /**
     * 是否支持渲染
     */
    public static boolean isSupportTab(int name) {
        for (TabPage tabPage : TabPage.values()) {
            // DEFAULT is skipped even when its code matches, so a code carried only by DEFAULT
            // counts as unsupported.
            if (tabPage != TabPage.DEFAULT && name == tabPage.getCode()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通讯录是否存在
     */
    public static boolean isContactsTabExist(){
        // The key joins a fixed prefix with the current qzId, so each qzId keeps its own bar
        // configuration; a missing entry reads as "".
        String share = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "app_customization_bottom_bar_" + UserInfoManager.getInstance().getQzId(), "");
        CustomizationConfig.DataBean data = null;
        if (!StringUtil.isEmptyOrNull(share)) {
            data = GsonUtils.toObject(share, new TypeToken<CustomizationConfig.DataBean>() {
            }.getType());
        }
        // With no stored or parsed configuration, the default bar is assumed and contacts count as
        // present.
        if (data == null) {
            return true;
        }
        List<CustomizationConfig.DataBean.TabBean> nav = data.getNav();
        if (nav == null || nav.size() == 0) {
            return true;
        }
        for (CustomizationConfig.DataBean.TabBean tabBean : nav) {
            // appType 0 keeps the APP code mapped to APP, which never equals CONTACTS.
            TabPage tabPage = TabbarUtil.getPageByCode(tabBean.getPage(),0);
            if (tabPage == TabPage.CONTACTS){
                return true;
            }
        }
        return false;
    }
    /**
     * 我是否存在
     */
    public static boolean isMeTabExist(){
        // Same lookup and defaults as isContactsTabExist, testing for ME instead.
        String share = SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "app_customization_bottom_bar_" + UserInfoManager.getInstance().getQzId(), "");
        CustomizationConfig.DataBean data = null;
        if (!StringUtil.isEmptyOrNull(share)) {
            data = GsonUtils.toObject(share, new TypeToken<CustomizationConfig.DataBean>() {
            }.getType());
        }
        if (data == null) {
            return true;
        }
        List<CustomizationConfig.DataBean.TabBean> nav = data.getNav();
        if (nav == null || nav.size() == 0) {
            return true;
        }
        for (CustomizationConfig.DataBean.TabBean tabBean : nav) {
            TabPage tabPage = TabbarUtil.getPageByCode(tabBean.getPage(),0);
            if (tabPage == TabPage.ME){
                return true;
            }
        }
        return false;
    }

}
