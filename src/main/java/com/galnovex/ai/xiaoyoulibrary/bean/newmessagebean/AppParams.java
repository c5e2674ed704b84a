package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

import com.google.gson.JsonObject;

public class AppParams {

    private String actionCode;
    private JsonObject params;

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public JsonObject getParams() {
        return params;
    }

    public void setParams(JsonObject params) {
        this.params = params;
    }
}
