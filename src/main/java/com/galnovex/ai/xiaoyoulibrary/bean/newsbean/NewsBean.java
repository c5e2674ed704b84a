package com.galnovex.ai.xiaoyoulibrary.bean.newsbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class NewsBean extends MessageBean {

    private NewsShowData showData;
    private ImageTextListModelData modelData;

    public NewsShowData getShowData() {
        return showData;
    }

    public void setShowData(NewsShowData showData) {
        this.showData = showData;
    }

    public ImageTextListModelData getModelData() {
        return modelData;
    }

    public void setModelData(ImageTextListModelData modelData) {
        this.modelData = modelData;
    }
}
