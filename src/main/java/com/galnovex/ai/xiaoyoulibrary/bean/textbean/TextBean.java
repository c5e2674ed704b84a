package com.galnovex.ai.xiaoyoulibrary.bean.textbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class TextBean extends MessageBean {

    private TextShowData showData;
    private TextModelData modelData;

    public TextShowData getShowData() {
        return showData;
    }

    public void setShowData(TextShowData showData) {
        this.showData = showData;
    }

    public TextModelData getModelData() {
        return modelData;
    }

    public void setModelData(TextModelData modelData) {
        this.modelData = modelData;
    }
}
