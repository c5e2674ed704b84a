package com.galnovex.sns.im.exception;

/**
 * SDK 状态不正确（未初始化、重复初始化、缺少 context 等）.
 */
public class YYIMIllegalAppStateException extends IllegalStateException {

    private static final long serialVersionUID = 1L;

    public YYIMIllegalAppStateException(String message) {
        super(message);
    }
}
