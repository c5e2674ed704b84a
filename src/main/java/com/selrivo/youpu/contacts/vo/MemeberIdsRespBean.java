package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 一页有通讯录权限的成员 id。
 */
public class MemeberIdsRespBean {

    @SerializedName("qz_id")
    private int qzId;
    private List<Integer> mids;

    public int getQzId() {
        return qzId;
    }

    public void setQzId(int qzId) {
        this.qzId = qzId;
    }

    public List<Integer> getMids() {
        return mids;
    }

    public void setMids(List<Integer> mids) {
        this.mids = mids;
    }
}
