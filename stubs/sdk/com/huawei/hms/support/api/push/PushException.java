// Stand-in for Huawei HMS push (2.x API): a failed push call.
package com.huawei.hms.support.api.push;

public class PushException extends Exception {

    public PushException(String message) {
        super(message);
    }
}
