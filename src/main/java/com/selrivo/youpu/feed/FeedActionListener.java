package com.selrivo.youpu.feed;

import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.vo.BaseFeed;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;

/**
 * 动态条目视图(如 FeedLogView)向所在列表回报的操作。点赞、收藏等请求由视图自己发出，这里只通知结果或点击。
 */
public interface FeedActionListener {

    void onContentClick(BaseFeed feed);

    /**
     * The diary "unlike" counter was tapped.
     */
    void onShareClick(FeedLog feedLog);

    void onLikeClick(BaseFeed feed);

    void onReplyClick(BaseFeed feed, ReplyData replyData);

    void onFavoriteChanged(BaseFeed feed);

    /**
     * Whether a pinned feed shows its pin badge.
     */
    boolean isTopVisible();

    void onFeedDeleted(BaseJob job);
}
