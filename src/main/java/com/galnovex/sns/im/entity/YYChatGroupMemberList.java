package com.galnovex.sns.im.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 本地查询的群成员（可能只取前若干个）与群成员总数
 */
public class YYChatGroupMemberList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mucid;
    private int size;
    private List<YYChatGroupMember> list;

    /**
     * 成员，作为头像拼接等所用的 IUser 列表
     */
    public List getUsers() {
        return list;
    }

    public String getMucid() {
        return mucid;
    }

    public void setMucid(String mucid) {
        this.mucid = mucid;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<YYChatGroupMember> getList() {
        return list;
    }

    public void setList(List<YYChatGroupMember> list) {
        this.list = list;
    }
}
