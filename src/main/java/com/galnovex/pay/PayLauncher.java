/*
 * Starts a payment in one call by building a new PayHelper with the callback and passing it the
 * order info.
 */
package com.galnovex.pay;

import android.app.Activity;

public class PayLauncher {

  public static void pay(Activity activity, String info, PayCallback callback) {
    PayHelper.create(activity).setCallback(callback).pay(info);
  }
}
