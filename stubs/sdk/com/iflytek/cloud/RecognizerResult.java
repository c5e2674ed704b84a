// Stand-in for the iFlytek MSC speech SDK: one piece of a recognition result (JSON text).
package com.iflytek.cloud;

public class RecognizerResult implements java.io.Serializable {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
