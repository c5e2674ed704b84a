package com.selrivo.youpu.contacts.vo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 外部联系人的一种身份 (供应商、客户...) 和它下面的分类。
 */
public class OutClassBean {

    // 身份类型
    @SerializedName("user_type")
    private String userType;
    // 身份名称
    private String name;
    // 分类
    private List<CategoryBean> list;

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CategoryBean> getList() {
        return list;
    }

    public void setList(List<CategoryBean> list) {
        this.list = list;
    }
}
