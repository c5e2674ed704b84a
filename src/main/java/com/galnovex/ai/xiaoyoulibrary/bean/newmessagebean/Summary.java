package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

import java.util.List;

public class Summary {

    private String layout;
    private int interval;
    private List<Items> items;

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public List<Items> getItems() {
        return items;
    }

    public void setItems(List<Items> items) {
        this.items = items;
    }
}
