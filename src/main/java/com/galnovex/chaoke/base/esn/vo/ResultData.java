package com.galnovex.chaoke.base.esn.vo;

/**
 * 请求结果: status (1 成功, 4 结果为空, 5 网络异常, 其它为异常编码), 
 * 原始返回串 result 或已解析的 data, 以及是否来自缓存。
 */
public class ResultData<T> {

    private int status;
    private String result;
    private T data;
    private boolean fromCache;

    @SuppressWarnings("unchecked")
    public ResultData(int status, String result, boolean fromCache) {
        this.status = status;
        this.result = result;
        this.data = (T) result; // a ResultData<String>'s reply is its data (FeedHttpApi's and TopicFeedFragment's callers read getData)
        this.fromCache = fromCache;
    }

    public ResultData(int status, T data, boolean fromCache) {
        this.status = status;
        this.data = data;
        this.fromCache = fromCache;
    }

    public int getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
