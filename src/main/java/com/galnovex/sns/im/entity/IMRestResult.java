package com.galnovex.sns.im.entity;

/**
 * 一次 IM 接口调用的结果：错误码（1 为成功，见 IMResultUtil.check）、错误信息、异常与返回.
 */
public class IMRestResult<T> {

    private final int errorCode;
    private final String errorMsg;
    private final Throwable throwable;
    private final IMRestResp<T> resp;

    public IMRestResult(int errorCode, String errorMsg, Throwable throwable, IMRestResp<T> resp) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.throwable = throwable;
        this.resp = resp;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public IMRestResp<T> getResp() {
        return resp;
    }
}
