package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 通讯录同步的服务器信息：服务器时间（下次增量同步的起点）和是否允许在本地搜索通讯录（search 为 1）
 */
public class QzContactMember implements Serializable {

    private String time;
    private int search;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSearch() {
        return search;
    }

    public void setSearch(int search) {
        this.search = search;
    }

    public boolean canSearchFromLocal() {
        return search == 1;
    }
}
