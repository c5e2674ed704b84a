// Stand-in for the iFlytek MSC speech SDK: a wake-word hit (JSON text).
package com.iflytek.cloud;

public class WakeuperResult {

    private final String resultString;

    public WakeuperResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
