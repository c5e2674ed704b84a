package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 给动态点赞的人
 */
public class LikeUser implements Serializable {

    /**
     * Id of the like record; the next page of likes starts after it.
     */
    private int likeId;
    private int memberId;
    private String userName;
    private String avatar;

    public int getLikeId() {
        return likeId;
    }

    public void setLikeId(int likeId) {
        this.likeId = likeId;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
