/*
 * Tab item for app tabs whose title may be replaced by a main-page name set through
 * setAppMainPageData.
 */
package com.selrivo.youpu.tabbar.data;

import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.util.StringUtil;

public class AppTabItemData extends TabItemData {

    private int appplatmtype;
    private String appMainpageName;


    public AppTabItemData(QzModule module, TabItemRes tabItemRes) {
        super(module, tabItemRes);
    }

    public void setAppMainPageData(int appplatmtype, String appMainpageName) {
        this.appplatmtype = appplatmtype;
        this.appMainpageName = appMainpageName;
    }

    @Override
    public String getTitle() {
        // Only type 1 with a non-empty name overrides the title; any other case uses the base
        // title.
        if (appplatmtype == 1 && !StringUtil.isEmptyOrNull(appMainpageName)) {
            return appMainpageName;
        }
        return super.getTitle();
    }
}
