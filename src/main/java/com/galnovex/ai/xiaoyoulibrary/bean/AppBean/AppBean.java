package com.galnovex.ai.xiaoyoulibrary.bean.AppBean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.google.gson.JsonObject;

public class AppBean extends MessageBean {

    private AppShowData showData;
    private JsonObject modelData;

    public AppShowData getShowData() {
        return showData;
    }

    public void setShowData(AppShowData showData) {
        this.showData = showData;
    }

    public JsonObject getModelData() {
        return modelData;
    }

    public void setModelData(JsonObject modelData) {
        this.modelData = modelData;
    }
}
