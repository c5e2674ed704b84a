package com.galnovex.sns.im.manager.todo;

import java.io.Serializable;

/**
 * 取消待办的返回：flag为0成功，msg为说明
 */
public class YYTodoCancel implements Serializable {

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
