package com.galnovex.ai.xiaoyoulibrary.bean.commonbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import org.json.JSONObject;

public class CommonBean extends MessageBean {

    private CommonShowData showData;
    private CommonModelData modelData;
    private transient boolean confirm;
    private transient JSONObject transData;

    public CommonShowData getShowData() {
        return showData;
    }

    public void setShowData(CommonShowData showData) {
        this.showData = showData;
    }

    public CommonModelData getModelData() {
        return modelData;
    }

    public void setModelData(CommonModelData modelData) {
        this.modelData = modelData;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public JSONObject getTransData() {
        return transData;
    }

    public void setTransData(JSONObject transData) {
        this.transData = transData;
    }
}
