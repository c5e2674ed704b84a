package com.selrivo.youpu.advert.model;

import java.io.Serializable;

/**
 * 启动广告：图片、点击打开的网页、是否展示
 */
public class AdvertModel implements Serializable {

    private int advId;
    private String title;
    private String imgUrl;
    private String advUrl;
    private boolean show;

    public int getAdvId() {
        return advId;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdvUrl() {
        return advUrl;
    }

    public void setAdvUrl(String advUrl) {
        this.advUrl = advUrl;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
