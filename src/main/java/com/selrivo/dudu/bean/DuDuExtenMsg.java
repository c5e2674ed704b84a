package com.selrivo.dudu.bean;

/**
 * 分机变更推送消息：memberId 为分机变更的成员
 */
public class DuDuExtenMsg {
    private String memberId;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
