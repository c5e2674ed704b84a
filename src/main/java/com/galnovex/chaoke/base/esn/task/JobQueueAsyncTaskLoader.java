package com.galnovex.chaoke.base.esn.task;

import android.content.Context;

/**
 * 分页读取本地数据的 Loader：mMaxId、mStartTime 为这一页的起点；needRefresh 表示读完本地数据后还要从网络刷新，
 * unReadNum 为刷新前的未读数
 */
public abstract class JobQueueAsyncTaskLoader extends MAsyncTaskLoader<Object> {

    protected int mMaxId;
    protected long mStartTime;
    protected boolean mNeedRefresh;
    protected int mUnReadNum;

    public JobQueueAsyncTaskLoader(Context context, int maxId, long startTime, boolean needRefresh) {
        this(context, maxId, startTime, needRefresh, 0);
    }

    public JobQueueAsyncTaskLoader(Context context, int maxId, long startTime, boolean needRefresh, int unReadNum) {
        super(context);
        this.mMaxId = maxId;
        this.mStartTime = startTime;
        this.mNeedRefresh = needRefresh;
        this.mUnReadNum = unReadNum;
    }

    public int getMaxId() {
        return mMaxId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public boolean needRefresh() {
        return mNeedRefresh;
    }

    public int getUnReadNum() {
        return mUnReadNum;
    }
}
