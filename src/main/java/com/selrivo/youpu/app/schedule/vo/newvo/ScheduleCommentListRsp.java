package com.selrivo.youpu.app.schedule.vo.newvo;

import java.util.List;

/**
 * 一页日程回复: count 为回复总数, hasMore 表示还有下一页。
 */
public class ScheduleCommentListRsp {

    private int count;
    private boolean hasMore;
    private List<CreateScheduleCommentRsp> commentList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<CreateScheduleCommentRsp> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CreateScheduleCommentRsp> commentList) {
        this.commentList = commentList;
    }
}
