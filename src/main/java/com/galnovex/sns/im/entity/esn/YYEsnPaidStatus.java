package com.galnovex.sns.im.entity.esn;

import java.io.Serializable;

/**
 * 当前成员所在空间的付费状态：isPaidStatus 为 1 表示已付费
 */
public class YYEsnPaidStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * 付费状态
     */
    public static class DataBean implements Serializable {

        private int isPaidStatus;

        public int getIsPaidStatus() {
            return isPaidStatus;
        }

        public void setIsPaidStatus(int isPaidStatus) {
            this.isPaidStatus = isPaidStatus;
        }
    }
}
