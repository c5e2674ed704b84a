package com.selrivo.youpu.vo;

/**
 * 考勤的移动端模式设置：mobileMode 为 1 时使用基础模式
 */
public class SignMobileMode {

    private int code;
    private String msg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int mobileMode;

        public int getMobileMode() {
            return mobileMode;
        }

        public void setMobileMode(int mobileMode) {
            this.mobileMode = mobileMode;
        }
    }
}
