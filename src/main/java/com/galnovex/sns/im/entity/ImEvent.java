package com.galnovex.sns.im.entity;

import java.io.Serializable;

/**
 * IM 页面间的事件：action 为 1 表示分享（转发）完成
 */
public class ImEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int action;
    private final boolean success;

    public ImEvent(int action, boolean success) {
        this.action = action;
        this.success = success;
    }

    public int getAction() {
        return action;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * 事件携带的数据：action 1 时为 Boolean（是否进入多选模式）
     */
    public Object getData() {
        return success;
    }
}
