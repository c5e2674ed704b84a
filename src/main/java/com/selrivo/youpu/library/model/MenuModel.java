package com.selrivo.youpu.library.model;

/**
 * 折叠到“更多”里的一个菜单项：按钮类型和显示的文字
 */
public class MenuModel {

    private int type;
    private String name;

    public MenuModel(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
