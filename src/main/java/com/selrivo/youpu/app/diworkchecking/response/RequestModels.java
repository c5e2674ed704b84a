package com.selrivo.youpu.app.diworkchecking.response;

import java.util.HashMap;
import java.util.Map;

/**
 * 考勤请求模型
 */
public class RequestModels {

    /**
     * 一次考勤接口请求：方法、地址、请求头，以及查询参数、表单参数或原始请求体
     */
    public static class RequestBean {
        private final String method;
        private final String url;
        private final Map<String, String> headers;
        private Map<String, String> queryParams;
        private Map<String, String> formParams;
        private String body;

        public RequestBean(String method, String url, HashMap<String, String> headers) {
            this.method = method;
            this.url = url;
            this.headers = headers != null ? headers : new HashMap<String, String>();
        }

        public String getMethod() {
            return method;
        }

        public String getUrl() {
            return url;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public Map<String, String> getQueryParams() {
            return queryParams;
        }

        public void setQueryParams(Map<String, String> queryParams) {
            this.queryParams = queryParams;
        }

        public Map<String, String> getFormParams() {
            return formParams;
        }

        public void setFormParams(Map<String, String> formParams) {
            this.formParams = formParams;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + url;
        }
    }
}
