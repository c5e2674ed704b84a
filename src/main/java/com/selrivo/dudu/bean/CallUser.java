package com.selrivo.dudu.bean;

import java.io.Serializable;

/**
 * 嘟嘟通话成员：既用于呼叫请求(主叫/被叫)，也用于多方通话界面的成员列表
 */
public class CallUser implements Serializable {
    private String memberId;
    private String name;
    private String avatar;
    private String number;
    private String extension;
    private String qzId;

    /**
     * Shown on the call screen.
     */
    private String company;

    /**
     * Conference state of this member (INVITE, ANSWERED, FAILED, DISCONNECTED), from call messages.
     */
    private String callState;
    private boolean banned;

    /**
     * 0 a member, 1 the "invite" cell, 2 the "delete" cell of the member grid.
     */
    private int itemType;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCallState() {
        return callState;
    }

    public void setCallState(String callState) {
        this.callState = callState;
    }

    public boolean isBanned() {
        return banned;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
