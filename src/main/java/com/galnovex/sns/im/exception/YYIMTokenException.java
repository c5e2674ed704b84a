package com.galnovex.sns.im.exception;

/**
 * token异常.
 */
public class YYIMTokenException extends YYIMException {

    private static final long serialVersionUID = 1L;

    public YYIMTokenException(String message) {
        super(YYIMErrorConsts.ERROR_GET_TOKEN_EXCEPTION, message);
    }
}
