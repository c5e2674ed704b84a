package com.selrivo.dudu.bean;

/**
 * 嘟嘟服务接口返回的公共部分：flag 为 0 表示成功，desc 为说明
 */
public class BaseResult {
    private int flag;
    private String desc;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
