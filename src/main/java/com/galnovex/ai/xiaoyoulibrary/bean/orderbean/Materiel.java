package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

public class Materiel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
