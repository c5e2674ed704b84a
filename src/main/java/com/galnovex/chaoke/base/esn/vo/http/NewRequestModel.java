package com.galnovex.chaoke.base.esn.vo.http;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;

import java.util.Map;

/**
 * 一次接口请求: 或者给出完整 url, 或者给出接口分类与接口名, 由 MAsyncTask 拼出 url。
 * requestFlag 原样交给 MAsyncTask (2: 带空间参数的调用)。
 */
public class NewRequestModel {

    private MAsyncTask.TaskMessage taskMessage;
    private ESNConstants.InvokeRequestCategory category;
    private ESNConstants.RequestInterface requestInterface;
    private Map<String, String> params;
    private int requestFlag;
    private String url;

    public NewRequestModel(MAsyncTask.TaskMessage taskMessage, ESNConstants.InvokeRequestCategory category,
                           ESNConstants.RequestInterface requestInterface, Map<String, String> params, int requestFlag) {
        this.taskMessage = taskMessage;
        this.category = category;
        this.requestInterface = requestInterface;
        this.params = params;
        this.requestFlag = requestFlag;
    }

    public NewRequestModel(MAsyncTask.TaskMessage taskMessage, ESNConstants.InvokeRequestCategory category,
                           ESNConstants.RequestInterface requestInterface, Map<String, ?> params) {
        this(taskMessage, category, requestInterface, toStringMap(params), 0);
    }

    public NewRequestModel(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface,
                           Map<String, ?> params) {
        this(taskMessage, null, requestInterface, toStringMap(params), 0);
    }

    /** 参数值转为字符串（null 保持 null） */
    private static Map<String, String> toStringMap(Map<String, ?> params) {
        if (params == null) {
            return null;
        }
        Map<String, String> map = new java.util.LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            map.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return map;
    }

    public NewRequestModel(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface,
                           Map<String, String> params, int requestFlag) {
        this(taskMessage, null, requestInterface, params, requestFlag);
    }

    public NewRequestModel(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public MAsyncTask.TaskMessage getTaskMessage() {
        return taskMessage;
    }

    public ESNConstants.InvokeRequestCategory getCategory() {
        return category;
    }

    public ESNConstants.RequestInterface getRequestInterface() {
        return requestInterface;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getRequestFlag() {
        return requestFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
