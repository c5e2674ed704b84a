package com.galnovex.sns.im.entity.esn;

import java.io.Serializable;

/**
 * 消息转任务接口的返回：flag 为 0 表示成功，result 为任务地址
 */
public class YYEsnChangeToTaskEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int flag;
    private String msg;
    private String result;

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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
