package com.galnovex.ai.xiaoyoulibrary.bean.querymalfunctionbean;

import java.util.List;

public class QueryMalfunctionShowData {

    private List<QueryMalfunctionListData> listData;

    public List<QueryMalfunctionListData> getListData() {
        return listData;
    }

    public void setListData(List<QueryMalfunctionListData> listData) {
        this.listData = listData;
    }
}
