package com.galnovex.xy.im.bean;

public class CalendarShowData {

    private CalendarAttributes attributes;

    public CalendarAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(CalendarAttributes attributes) {
        this.attributes = attributes;
    }
}
