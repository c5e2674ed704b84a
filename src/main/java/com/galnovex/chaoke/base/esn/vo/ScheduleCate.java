package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ScheduleCate implements Serializable {
    private String id;

    public String getId() {
        return id;
    }
    private String color;

    public String getColor() {
        return color;
    }
    private String title;

    public String getTitle() {
        return title;
    }
}
