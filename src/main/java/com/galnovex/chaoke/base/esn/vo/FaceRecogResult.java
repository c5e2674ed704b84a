package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class FaceRecogResult implements Serializable {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    /** 结果码，与 type 相同：-2 取消或超时，1 录入成功，2 识别成功 */
    private int code;

    public int getCode() {
        return code;
    }
    private String logId;

    public String getLogId() {
        return logId;
    }

    public FaceRecogResult() {
    }

    /** type: -2 取消, 1 识别, 2 登录 */
    public FaceRecogResult(int type, String logId) {
        this.type = type;
        this.code = type;
        this.logId = logId;
    }

    private int type;

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "{type=" + type + ", logId=" + logId + ", code=" + code + "}";
    }
}
