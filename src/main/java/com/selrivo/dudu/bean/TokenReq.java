package com.selrivo.dudu.bean;

/**
 * Title: 获取token request
 */
public class TokenReq {
    private String memberId;
    private String qzId;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getQzId() {
        return qzId;
    }

    public void setQzId(String qzId) {
        this.qzId = qzId;
    }
}
