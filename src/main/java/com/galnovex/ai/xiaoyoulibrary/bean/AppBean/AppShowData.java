package com.galnovex.ai.xiaoyoulibrary.bean.AppBean;

import java.util.List;

public class AppShowData {

    private List<YouZoneApp> app;

    public List<YouZoneApp> getApp() {
        return app;
    }

    public void setApp(List<YouZoneApp> app) {
        this.app = app;
    }
}
