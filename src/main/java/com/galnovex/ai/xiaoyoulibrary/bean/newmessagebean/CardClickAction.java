package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

public class CardClickAction {

    private String action;
    private ClickParam param;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public ClickParam getParam() {
        return param;
    }

    public void setParam(ClickParam param) {
        this.param = param;
    }
}
