/*
 * Represents a subscribable account, either a public account or a broadcast account, and presents
 * it to IM code as an IUser. getId, getName and getIcon map the IUser view onto pubAccId,
 * pubAccName and icon. The int type decides which of isPubNum and isBroadcastNum returns true.
 */
package com.selrivo.youpu.vo;

import com.google.gson.annotations.SerializedName;
import com.galnovex.sns.im.entity.avatar.IUser;

public class SubscribeBean implements IUser {
    //公众号
    private static int TYPE_PUB_NUM = 1;
    //广播收
    private static int TYPE_BROADCAST_NUM = 2;

//    公众号id 或 广播收id
    private String pubAccId;

    private String pubAccName;

    private String icon;

    private String desc;

    private boolean subscribed;

    private int type;

    /**
     * 公众号所属集团
     */
    @SerializedName("szName")
    private String szName;
    /**
     * The annotation values equal the field names, so the JSON keys szName and szId match what
     * Gson would use anyway.
     */
    @SerializedName("szId")
    private String szId;

    public String getPubAccId() {
        return pubAccId;
    }

    public void setPubAccId(String pubAccId) {
        this.pubAccId = pubAccId;
    }

    public String getPubAccName() {
        return pubAccName;
    }

    public void setPubAccName(String pubAccName) {
        this.pubAccName = pubAccName;
    }

    public String getSzName() {
        return szName;
    }

    public void setSzName(String szName) {
        this.szName = szName;
    }

    public String getSzId() {
        return szId;
    }

    public void setSzId(String szId) {
        this.szId = szId;
    }

    /**
     * The IUser name and id come straight from pubAccName and pubAccId, so setting those fields
     * changes the IUser view too.
     */
    @Override
    public String getName() {
        return pubAccName;
    }

    @Override
    public String getId() {
        return pubAccId;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * Type 1 gives a public account and 2 a broadcast account, while the default 0 or any other
     * value makes both checks false.
     */
    public boolean isPubNum() {
        return type == TYPE_PUB_NUM;
    }

    public boolean isBroadcastNum() {
        return type == TYPE_BROADCAST_NUM;
    }
}
