package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 应用页顶部的轮播图：图片地址和点击后打开的网页（可为空）
 */
public class AppBanner implements Serializable {

    private int id;
    private String pic;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
