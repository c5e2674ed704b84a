package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 发起投票的返回：投票 id 和随之发布的动态 id
 */
public class AddVoteRespBean implements Serializable {

    private String id;
    private String feedId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
