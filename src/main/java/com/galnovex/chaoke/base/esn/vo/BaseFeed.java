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

    private boolean isLike;
    private boolean isFav;
    private int favNum;
    private int replyNum;

    public boolean isLike() {
        return isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }
}
