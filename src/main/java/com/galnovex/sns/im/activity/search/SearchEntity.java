package com.galnovex.sns.im.activity.search;

/**
 * 一次搜索请求：关键字、版本时间（用于丢弃过期结果）、是否同步搜索、是否加载更多
 */
public class SearchEntity {

    private String key;
    private long time;
    private boolean syncSearch;
    private boolean loadMore;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSyncSearch() {
        return syncSearch;
    }

    public void setSyncSearch(boolean syncSearch) {
        this.syncSearch = syncSearch;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }
}
