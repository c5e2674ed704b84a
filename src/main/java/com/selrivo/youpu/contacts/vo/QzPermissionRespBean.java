package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

/**
 * 空间通讯录权限的变化: isChange 表示 hash 变了; isSetting 为 true 时只有部分成员可见, 要重新下载成员 id。
 */
public class QzPermissionRespBean {

    @SerializedName("qz_id")
    private int qzId;
    private String hash;
    @SerializedName("is_change")
    private boolean isChange;
    @SerializedName("is_setting")
    private boolean isSetting;

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isIsChange() {
        return isChange;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isIsSetting() {
        return isSetting;
    }

    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }
}
