package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class MemailReplyInfo implements Serializable {
    private List<MemailReply> replies;

    public List<MemailReply> getReplies() {
        return replies;
    }
    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }
}
