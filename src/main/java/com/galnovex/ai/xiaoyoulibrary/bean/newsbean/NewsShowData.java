package com.galnovex.ai.xiaoyoulibrary.bean.newsbean;

import java.util.List;

public class NewsShowData {

    private List<ListData> listData;

    public List<ListData> getListData() {
        return listData;
    }

    public void setListData(List<ListData> listData) {
        this.listData = listData;
    }
}
