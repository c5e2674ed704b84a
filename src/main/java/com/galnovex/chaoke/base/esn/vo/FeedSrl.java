package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class FeedSrl extends BaseFeedStatus implements Serializable {


    private int like;

    public int getLike() {
        return like;
    }
    private int hasLiked;

    public int getHasLiked() {
        return hasLiked;
    }
    private int reply;

    public int getReply() {
        return reply;
    }
    private int share;

    public int getShare() {
        return share;
    }
    private int hasUnLike;

    public int getHasUnLike() {
        return hasUnLike;
    }
}
