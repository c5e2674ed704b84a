package com.selrivo.dudu.bean;

/**
 * 双向呼叫结果：sessionId 用于挂断及匹配通话消息
 */
public class TwoCallData extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String sessionId;

        public String getSessionId() {
            return sessionId;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
