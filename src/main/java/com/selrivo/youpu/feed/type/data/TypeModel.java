package com.selrivo.youpu.feed.type.data;

import java.io.Serializable;

/**
 * 动态分类：id 为 "-1" 时表示"添加"或默认项；标题分简体、繁体、英文三种。
 */
public class TypeModel implements Serializable {

    private String id;
    private String title;
    private String twTitle;
    private String enTitle;
    private String logo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTwTitle() {
        return twTitle;
    }

    public void setTwTitle(String twTitle) {
        this.twTitle = twTitle;
    }

    public String getEnTitle() {
        return enTitle;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
