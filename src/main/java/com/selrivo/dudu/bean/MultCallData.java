package com.selrivo.dudu.bean;

/**
 * 多方呼叫结果：sessionId 标识会议，用于邀请、禁言、踢人及结束会议
 */
public class MultCallData extends BaseResult {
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
