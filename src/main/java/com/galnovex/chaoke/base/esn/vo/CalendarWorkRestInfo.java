package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * 日历上标在某天的上班/休息字样及其颜色 (ARGB)。
 */
public class CalendarWorkRestInfo implements Serializable {
    private int textColor;

    public int getTextColor() {
        return textColor;
    }
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
