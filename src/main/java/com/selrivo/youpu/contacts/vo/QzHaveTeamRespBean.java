package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 有团队的空间 (qzId 为字符串)。
 */
public class QzHaveTeamRespBean {

    @SerializedName("qz_id")
    private String qzId;
    @SerializedName("short_name")
    private String shortName;

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
