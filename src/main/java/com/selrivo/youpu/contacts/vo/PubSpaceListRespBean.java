package com.selrivo.youpu.contacts.vo;

import java.util.List;

/**
 * 可订阅的公共空间: flag 为 0 成功, result 为空间 id 列表, 失败时 msg 为提示。
 */
public class PubSpaceListRespBean {

    private int flag;
    private String msg;
    private List<String> result;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }
}
