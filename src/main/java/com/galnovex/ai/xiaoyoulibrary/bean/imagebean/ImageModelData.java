package com.galnovex.ai.xiaoyoulibrary.bean.imagebean;

public class ImageModelData {

    private boolean link;

    public boolean getLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }
}
