package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

import java.util.List;

public class SelectListShowData {

    private List<SelectListData> listData;

    public List<SelectListData> getListData() {
        return listData;
    }

    public void setListData(List<SelectListData> listData) {
        this.listData = listData;
    }
}
