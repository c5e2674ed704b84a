package com.galnovex.chaoke.base.esn.model;

/**
 * 只有标题与数字标识的标签页。
 */
public class TabDataImpl implements ItabData {

    private String name;
    private int id;

    public TabDataImpl(String name, int id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }
}
