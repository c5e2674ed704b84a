package com.selrivo.youpu.library.model;

/**
 * 文档库分类宫格中的一项：名称、图标和圆形背景色（资源 id）
 */
public class GridFileModel {

    private String name;
    private int img;
    private int bg;

    public GridFileModel() {
    }

    public GridFileModel(String name, int img, int bg) {
        this.name = name;
        this.img = img;
        this.bg = bg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }
}
