package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

public class Buttons {

    private String id;
    private String text;
    private int style;
    private String action;
    private ClickParam param;
    private boolean visible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
