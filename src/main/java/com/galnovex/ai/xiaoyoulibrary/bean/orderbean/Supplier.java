package com.galnovex.ai.xiaoyoulibrary.bean.orderbean;

public class Supplier {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
