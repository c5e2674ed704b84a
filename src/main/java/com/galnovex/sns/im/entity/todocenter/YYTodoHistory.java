package com.galnovex.sns.im.entity.todocenter;

import java.io.Serializable;
import java.util.List;

/**
 * 已处理待办的历史接口返回
 */
public class YYTodoHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int flag;
    private String msg;
    private List<ResultBean> result;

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

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * 一条已处理的待办
     */
    public static class ResultBean extends YYToDoList.ResultBean.ItemsBean {
    }
}
