package com.draveto.summer.yuc;

import org.json.JSONObject;

/**
 * One call to a YUC component: component name and instance id, action ("open", "close",
 * "doTask"), parameters and the callback for the answer.
 */
public class YUCMessage {
    private String componentName;
    private String componentId;
    private String action;
    private JSONObject params;
    private YUCMessageCallBack callBack;

    public YUCMessage(String componentName, String componentId, String action, JSONObject params, YUCMessageCallBack callBack) {
        this.componentName = componentName;
        this.componentId = componentId;
        this.action = action;
        this.params = params;
        this.callBack = callBack;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParams() {
        return params;
    }

    public YUCMessageCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(YUCMessageCallBack callBack) {
        this.callBack = callBack;
    }
}
