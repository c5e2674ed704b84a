package com.galnovex.ai.xiaoyoulibrary.bean.newsbean;

public class ImageTextListModelData {

    private String title;
    private String bottom;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }
}
