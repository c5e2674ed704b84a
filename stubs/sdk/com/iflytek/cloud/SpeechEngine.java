// Stand-in for the iFlytek MSC speech SDK: what the recognizer, synthesizer and wake-up engine
// share: their parameters, and the answer of the iFlytek cloud, which this device can't reach.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

abstract class SpeechEngine {

    final HashMap<String, String> params = new HashMap<>();
    final Handler handler = new Handler(Looper.getMainLooper());

    /** "params" with null clears all parameters, as the SDK does. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    static SpeechError noNetwork() {
        return new SpeechError(ErrorCode.ERROR_NO_NETWORK, "无有效的网络连接");
    }
}
