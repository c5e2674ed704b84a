// Stand-in for the UMeng social SDK: a failed share or sign-in.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    private final int errorCode;

    public SocializeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
