package com.galnovex.pay;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of an Alipay payV2 call, read from its map: resultStatus ("9000" means paid), result
 * (the signed response text) and memo (the reason shown to the user). getResult hands all three
 * to the pay callback as one JSON object.
 */
public class HttpCallback2 {
  private String resultStatus;
  private String result;
  private String memo;

  public HttpCallback2(Map<String, String> rawResult) {
    if (rawResult == null) {
      return;
    }
    for (String key : rawResult.keySet()) {
      if (TextUtils.equals(key, "resultStatus")) {
        resultStatus = rawResult.get(key);
      } else if (TextUtils.equals(key, "result")) {
        result = rawResult.get(key);
      } else if (TextUtils.equals(key, "memo")) {
        memo = rawResult.get(key);
      }
    }
  }

  public String getResultStatus() {
    return resultStatus;
  }

  public JSONObject getResult() {
    JSONObject data = new JSONObject();
    try {
      data.put("resultStatus", resultStatus);
      data.put("result", result);
      data.put("memo", memo);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return data;
  }

  public String getMemo() {
    return memo;
  }

  @Override
  public String toString() {
    return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
  }
}
