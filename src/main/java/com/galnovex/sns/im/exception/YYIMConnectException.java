package com.galnovex.sns.im.exception;

/**
 * 连接失败.
 */
public class YYIMConnectException extends YYIMException {

    private static final long serialVersionUID = 1L;

    public YYIMConnectException(String message) {
        super(YYIMErrorConsts.ERROR_CONNECT_ERROR, message);
    }
}
