// Stand-in for React Native (JSApplicationIllegalArgumentException): thrown by a native method
// for a call that JS made with bad arguments.
package com.facebook.react.bridge;

public class JSApplicationIllegalArgumentException extends RuntimeException {
    public JSApplicationIllegalArgumentException(String detailMessage) {
        super(detailMessage);
    }
}
