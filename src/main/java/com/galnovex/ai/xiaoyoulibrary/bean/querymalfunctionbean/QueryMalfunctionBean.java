package com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean;

import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;

public class QueryMalfunctionBean extends MessageBean {

    private QueryMalfunctionShowData showData;

    public QueryMalfunctionShowData getShowData() {
        return showData;
    }

    public void setShowData(QueryMalfunctionShowData showData) {
        this.showData = showData;
    }
}
