package com.galnovex.sns.im.entity.chat;

import java.io.Serializable;

/**
 * 把消息存到协作缓存（转任务等）接口的返回
 */
public class CooperationCacheResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private CooperationCacheBean data;

    public CooperationCacheBean getData() {
        return data;
    }

    public void setData(CooperationCacheBean data) {
        this.data = data;
    }

    /**
     * 缓存的 key，之后按 key 取回消息
     */
    public static class CooperationCacheBean implements Serializable {

        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
