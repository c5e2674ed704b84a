package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

import org.json.JSONObject;

public class SelectListData {

    private String name;
    private transient boolean checked;
    private transient JSONObject person;  // 选中后插件返回的人员信息
    private SelectListItemclieckParam itemclieckParam;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public JSONObject getPerson() {
        return person;
    }

    public void setPerson(JSONObject person) {
        this.person = person;
    }

    public SelectListItemclieckParam getItemclieckParam() {
        return itemclieckParam;
    }

    public void setItemclieckParam(SelectListItemclieckParam itemclieckParam) {
        this.itemclieckParam = itemclieckParam;
    }
}
