package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class CalendarWorkRestInfo implements Serializable {
    private String textColor;

    public String getTextColor() {
        return textColor;
    }
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
