package com.galnovex.sns.im.exception;

/**
 * 认证失败.
 */
public class YYIMAuthenException extends YYIMException {

    private static final long serialVersionUID = 1L;

    public YYIMAuthenException(String message) {
        super(YYIMErrorConsts.ERROR_AUTHORIZATION, message);
    }
}
