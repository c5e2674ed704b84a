package com.selrivo.youpu.app.diworkchecking.response;

import com.galnovex.chaoke.base.esn.http.HttpResult;

/**
 * 考勤接口的返回：HttpResult 的错误码（1 成功，3 无网络，4 HTTP 状态错误，5 异常，7 超时）、HTTP 状态码和返回内容
 */
public class ResponseBean {

    public static class Status {
        /** 不超过该值的 HTTP 状态交给通用错误处理 */
        public static final int HTTP_ERROR_LIMIT = 499;
    }

    public static class StatusCodes {
        public static final int HTTP_OK = 200;
        public static final int HTTP_UNAUTHORIZED = 401;
    }

    private int errorCode;
    private int statusCode;
    private final String result;

    public ResponseBean(HttpResult httpResult) {
        this.errorCode = httpResult.getErrorCode();
        this.statusCode = httpResult.getStatusCode();
        this.result = httpResult.getResult();
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResult() {
        return result;
    }

    /**
     * 请求已送达并拿到返回（错误码 1）。调用方以此判断可以解析 result。
     */
    public boolean isNoNetwork() {
        return errorCode == 1;
    }

    /** 服务端返回了 5xx 状态 */
    public boolean isStatusError() {
        return statusCode >= 500;
    }

    public boolean isTimeout() {
        return errorCode == 7;
    }

    /**
     * 无网络、超时、异常或服务端错误，调用方改走离线流程或稍后重试
     */
    public boolean needsRetry() {
        return errorCode == 3 || errorCode == 5 || errorCode == 7 || isStatusError();
    }

    @Override
    public String toString() {
        return "ResponseBean{errorCode=" + errorCode + ", statusCode=" + statusCode + ", result=" + result + "}";
    }
}
