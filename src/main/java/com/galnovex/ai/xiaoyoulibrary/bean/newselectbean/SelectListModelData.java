package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

public class SelectListModelData {

    private String itemClickAction;

    public String getItemClickAction() {
        return itemClickAction;
    }

    public void setItemClickAction(String itemClickAction) {
        this.itemClickAction = itemClickAction;
    }
}
