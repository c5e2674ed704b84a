package com.galnovex.sns.im.activity.search;

import java.util.List;

/**
 * 某一搜索类型的本地搜索结果，带所属搜索的版本时间
 */
public class SearchResultEntity {

    private SearchType type;
    private List result;
    private long timeVersion;

    public SearchType getType() {
        return type;
    }

    public void setType(SearchType type) {
        this.type = type;
    }

    public List getResult() {
        return result;
    }

    public void setResult(List result) {
        this.result = result;
    }

    public long getTimeVersion() {
        return timeVersion;
    }

    public void setTimeVersion(long timeVersion) {
        this.timeVersion = timeVersion;
    }
}
