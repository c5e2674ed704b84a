package com.selrivo.youpu.contacts.vo;

import com.galnovex.chaoke.base.esn.model.ItabData;
import com.google.gson.annotations.SerializedName;

/**
 * 显示常用电话的空间, 每个空间是常用电话页的一个标签 (id 为空间 id)。
 */
public class ShowCommonTelQzsRespBean implements ItabData {

    @SerializedName("qz_id")
    private String qzId;
    @SerializedName("qz_name")
    private String qzName;

    @Override
    public String getName() {
        return qzName;
    }

    @Override
    public String getId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public void setQzName(String qzName) {
        this.qzName = qzName;
    }
}
