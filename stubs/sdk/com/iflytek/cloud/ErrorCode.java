// Stand-in for the iFlytek MSC speech SDK: result codes.
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;
    public static final int ERROR_NO_NETWORK = 20001;
    public static final int ERROR_ENGINE_BUSY = 20007;
    public static final int ERROR_INVALID_PARAM = 20012;
}
