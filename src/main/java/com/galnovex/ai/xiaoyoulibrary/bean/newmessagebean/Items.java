package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

public class Items {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
