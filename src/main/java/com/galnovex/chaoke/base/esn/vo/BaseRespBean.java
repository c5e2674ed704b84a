package com.galnovex.chaoke.base.esn.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务端返回的公共部分: error_code (0 成功, -1 失败, 其它按 tip_level 提示), error_description, tip_level。
 */
public class BaseRespBean implements Serializable {

    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("error_description")
    private String errorDescription;
    @SerializedName("tip_level")
    private int tipLevel;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public int getTipLevel() {
        return tipLevel;
    }

    public void setTipLevel(int tipLevel) {
        this.tipLevel = tipLevel;
    }
}
