/*
 * Holds the common fields of a parsed response: the status and message read from the JSON object
 * that ApiResponseParser builds, the raw JSON text, and a flag and fallback message that are set
 * separately.
 */
package com.selrivo.youpu.app.checking.http;

import java.io.Serializable;

import org.json.JSONObject;

public class Data implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public String mJsonStr = null;
    public String mStatus = null;
    public String mMessage = "";
    public int flag = -1;
    protected String resMessage = "网络异常";

    /**
     * A null object leaves mStatus null and mMessage empty. A missing status key becomes "-1", so
     * isResponseOK is false in both cases.
     */
    public Data(JSONObject paramJSONObject) {
        if (paramJSONObject == null)
            return;
        this.mJsonStr = paramJSONObject.toString();
        this.mStatus = paramJSONObject.optString("status", "-1");
        this.mMessage = paramJSONObject.optString("message", "");
    }

    public boolean isResponseOK() {
        return (this.mStatus != null) && (this.mStatus.equals("1"));
    }

    public String getStatus() {
        return this.mStatus;
    }

    public String getMessage() {
        return this.mMessage;
    }

    /**
     * flag starts at -1, so isError stays true until setFlag(0) is called.
     */
    public boolean isError() {
        return this.flag != 0;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public String getResMessage() {
        return resMessage;
    }
}
