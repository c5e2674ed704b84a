package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class ScheduleCate implements Serializable {
    private int id;

    public int getId() {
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
