package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

/**
 * 卡片消息的 content 部分：modelData 是卡片的展示配置，showData 是要展示的数据。
 */
public class CardContent<M, S> {

    private M modelData;
    private S showData;

    public M getModelData() {
        return modelData;
    }

    public void setModelData(M modelData) {
        this.modelData = modelData;
    }

    public S getShowData() {
        return showData;
    }

    public void setShowData(S showData) {
        this.showData = showData;
    }
}
