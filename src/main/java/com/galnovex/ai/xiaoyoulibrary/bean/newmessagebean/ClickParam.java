package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

import com.google.gson.JsonObject;

public class ClickParam {

    private String url;
    private String text;
    private String appType;
    private AppParams appParams;
    private JsonObject params;
    private boolean needForget;
    private transient boolean excute;  // 自动动作只执行一次

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }

    public boolean isNeedForget() {
        return needForget;
    }

    public void setNeedForget(boolean needForget) {
        this.needForget = needForget;
    }

    public boolean isExcute() {
        return excute;
    }

    public void setExcute(boolean excute) {
        this.excute = excute;
    }
}
