package com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;

public class ScheduleListItemclieckParam {

    private String url;
    private String appType;
    private AppParams appParams;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public AppParams getAppParams() {
        return appParams;
    }

    public void setAppParams(AppParams appParams) {
        this.appParams = appParams;
    }
}
