/*
 * Runs an Alipay payment through PayTask on a background thread and reports to a PayCallback. pay
 * first requires READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE, then refuses while this helper is
 * already paying. Both refusals report -1. Otherwise it sets busy, calls payV2 on a new thread,
 * wraps the returned map in HttpCallback2 and maps result status "9000" to 0 and any other status
 * to 1.
 */
package com.galnovex.pay;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PayHelper {

  Activity activity;

  PayCallback callback;

  PayHelper(Activity activity) {
    this.activity = activity;
  }

  public static PayHelper create(Activity activity) {
    return new PayHelper(activity);
  }

  public PayHelper setCallback(PayCallback callback) {
    this.callback = callback;
    return this;
  }

  /**
   * It is volatile because the worker thread clears it while pay reads it on the caller's thread.
   * It only guards this instance, and PayLauncher builds a new helper for each call.
   */
  volatile boolean busy;

  /**
   * One reply object is shared by both -1 cases, and its "msg" key is overwritten each time.
   */
  JSONObject result = new JSONObject();

  public void pay(final String info) {

    boolean hasReadPhonePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    boolean hasReadStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    if (!hasReadPhonePermission || !hasReadStoragePermission) {
      if (callback != null) {
        try {
          result.put("msg", "please check Manifest.permission.READ_PHONE_STATE and Manifest.permission.WRITE_EXTERNAL_STORAGE");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Without a callback, the missing permission is not reported, but pay still stops here.
        callback.onResult(-1, result);
      }
      return;
    }

    if (busy) {
      try {
        result.put("msg", "正在处理中");
      } catch (JSONException e) {
        e.printStackTrace();
      }
      if (callback != null) {
        callback.onResult(-1, result);
      }
      return;
    }

    busy = true;
    new Thread(new Runnable() {
      @Override
      public void run() {
        PayTask alipay = new PayTask(activity);
        Map<String, String> map = alipay.payV2(info, true);
        HttpCallback2 result = new HttpCallback2(map);
        String code = result.getResultStatus();
        // busy is cleared before the callback, so the callback may start another payment on this
        // helper. Callbacks run on this worker thread, not the caller's.
        busy = false;
        if (TextUtils.equals(code, "9000")) {
          if (callback != null) {
            callback.onResult(0, result.getResult());
          }
        } else {//支付失败
          if (callback != null) {
            callback.onResult(1, result.getResult());
          }
        }
      }
    }).start();
  }
}
