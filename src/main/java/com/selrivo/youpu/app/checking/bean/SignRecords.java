package com.selrivo.youpu.app.checking.bean;

import java.util.List;

/**
 * 签到记录接口的返回：自由签到列表或固定班次（四次、两次）列表
 */
public class SignRecords {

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

        private List<SignListBean> attentanceList;
        private List<SignFixedShiftBean> fixAttentanceList;
        private List<SignFixedShiftBean> twoAttentanceList;

        public List<SignListBean> getAttentanceList() {
            return attentanceList;
        }

        public void setAttentanceList(List<SignListBean> attentanceList) {
            this.attentanceList = attentanceList;
        }

        public List<SignFixedShiftBean> getFixAttentanceList() {
            return fixAttentanceList;
        }

        public void setFixAttentanceList(List<SignFixedShiftBean> fixAttentanceList) {
            this.fixAttentanceList = fixAttentanceList;
        }

        public List<SignFixedShiftBean> getTwoAttentanceList() {
            return twoAttentanceList;
        }

        public void setTwoAttentanceList(List<SignFixedShiftBean> twoAttentanceList) {
            this.twoAttentanceList = twoAttentanceList;
        }
    }
}
