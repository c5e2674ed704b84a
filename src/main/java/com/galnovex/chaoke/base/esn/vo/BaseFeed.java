package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class BaseFeed extends BaseJob implements Serializable {
    private int like;

    public void setLike(int like) {
        this.like = like;
    }
    private int likeNum;

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
    private int RNum;

    public void setRNum(int RNum) {
        this.RNum = RNum;
    }

    public int getLike() {
        return like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getRNum() {
        return RNum;
    }
}
