package com.draveto.summer.control.molibar.model;

/**
 * 导航栏上的一个按钮（config.json 中 sheets[].nav.items[]）：
 * type 位置/样式，text、icon、color 外观，eventType 为 event（执行脚本）、innerLink、outLink，onclick 为脚本或地址
 */
public class NavItem {
    private String type;
    private String text;
    private String icon;
    private String color;
    private String backgroundColor;
    private String pull;
    private String onclick;
    private String eventType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getPull() {
        return pull;
    }

    public void setPull(String pull) {
        this.pull = pull;
    }

    public String getOnclick() {
        return onclick;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
