package com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;

public class ContactsListData {

    private String name;
    private String image;
    private String describe;
    private ClickParam itemclieckParam;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public ClickParam getItemclieckParam() {
        return itemclieckParam;
    }

    public void setItemclieckParam(ClickParam itemclieckParam) {
        this.itemclieckParam = itemclieckParam;
    }
}
