package com.galnovex.chaoke.base.esn.model;

import android.os.Bundle;

/**
 * 承载一个 Fragment 的标签页: 标题, 标识, Fragment 类与它的参数。
 */
public class TabInfo implements ItabData {

    private String name;
    private int id;
    private Class<?> cls;
    private Bundle bundle;

    public TabInfo(String name, int id, Class<?> cls, Bundle bundle) {
        this.name = name;
        this.id = id;
        this.cls = cls;
        this.bundle = bundle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    public Class<?> getCls() {
        return cls;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
