package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

import java.util.List;

public class Operation {

    private String layout;
    private List<Buttons> buttons;

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public List<Buttons> getButtons() {
        return buttons;
    }

    public void setButtons(List<Buttons> buttons) {
        this.buttons = buttons;
    }
}
