package com.galnovex.ai.xiaoyoulibrary.bean.listbean;

import java.util.List;

public class ListShowData {

    private List<SupplierListData> listData;

    public List<SupplierListData> getListData() {
        return listData;
    }

    public void setListData(List<SupplierListData> listData) {
        this.listData = listData;
    }
}
