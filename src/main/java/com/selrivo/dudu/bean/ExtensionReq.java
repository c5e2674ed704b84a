package com.selrivo.dudu.bean;

import java.util.List;

/**
 * Title: 查询分机号request，users 为成员 id 列表
 */
public class ExtensionReq {
    private List<String> users;

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
