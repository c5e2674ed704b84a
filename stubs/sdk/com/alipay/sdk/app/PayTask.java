// Stand-in for the Alipay SDK: starts a payment and blocks until it ends. Neither the Alipay app nor
// its service is here, so every payment ends unpaid: resultStatus "6002" (network error), as on a
// device that can't reach Alipay.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6002");
        result.put("result", "");
        result.put("memo", "网络连接出错");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
