package com.galnovex.ai.xiaoyoulibrary.bean.imagebean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class ImageBean extends MessageBean {

    private ImageShowData showData;
    private ImageModelData modelData;

    public ImageShowData getShowData() {
        return showData;
    }

    public void setShowData(ImageShowData showData) {
        this.showData = showData;
    }

    public ImageModelData getModelData() {
        return modelData;
    }

    public void setModelData(ImageModelData modelData) {
        this.modelData = modelData;
    }
}
