package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

public class Remark {

    private String text;
    private String icon;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
