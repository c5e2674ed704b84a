package com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean;

import java.util.List;

public class ContactsListShowData {

    private String scene;
    private List<ContactsListData> listData;

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public List<ContactsListData> getListData() {
        return listData;
    }

    public void setListData(List<ContactsListData> listData) {
        this.listData = listData;
    }
}
