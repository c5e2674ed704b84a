// Stand-in for the BrightBeacon SDK (minified name): a scan error; a() is its message.
package com.brtbeacon.sdk;

public class e {

    private final int code;
    private final String message;

    public e(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public int getCode() {
        return code;
    }
}
