package com.galnovex.ai.xiaoyoulibrary.bean.listbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class ListBean extends MessageBean {

    private ListShowData showData;
    private SupplierModelData modelData;

    public ListShowData getShowData() {
        return showData;
    }

    public void setShowData(ListShowData showData) {
        this.showData = showData;
    }

    public SupplierModelData getModelData() {
        return modelData;
    }

    public void setModelData(SupplierModelData modelData) {
        this.modelData = modelData;
    }
}
