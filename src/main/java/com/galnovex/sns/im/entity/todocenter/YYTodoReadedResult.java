package com.galnovex.sns.im.entity.todocenter;

import java.io.Serializable;

/**
 * 待办置为已读接口的返回：flag 为 0 表示成功
 */
public class YYTodoReadedResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int flag;
    private String msg;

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
}
