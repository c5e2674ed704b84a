package com.galnovex.pay;

import org.json.JSONObject;

/**
 * States 0 and 1 arrive on a worker thread; -1 arrives on the caller's thread.
 */
public interface PayCallback {

  /**
   * invoke pay result
   * @param state 0: success, 1: payment failed, -1: missing permissions or a payment already in progress
   * @param data result data
   */
  void onResult(int state, JSONObject data);
}
