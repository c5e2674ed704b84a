package com.selrivo.youpu.vo;

import android.graphics.Bitmap;

/**
 * 工作台的一个门户。scrollY 和 picBmp 只在本地记录切换时的滚动位置和截图，不参与序列化。
 */
public class Door {

    private String portalId;
    private String name;
    private String thumbnail;
    private transient int scrollY;
    private transient Bitmap picBmp;

    public String getPortalId() {
        return portalId;
    }

    public void setPortalId(String portalId) {
        this.portalId = portalId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getScrollY() {
        return scrollY;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public Bitmap getPicBmp() {
        return picBmp;
    }

    public void setPicBmp(Bitmap picBmp) {
        this.picBmp = picBmp;
    }
}
