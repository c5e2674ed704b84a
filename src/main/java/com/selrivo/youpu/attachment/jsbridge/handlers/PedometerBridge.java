/*
 * Returns recent daily step counts to a web page. handle starts a new thread that starts
 * PedometerManager, parses "parameters" into JSON, reads "days", and fills a Jmodel with
 * StepUtils.getRecentSteps(days) serialised to JSON. The worker never calls the page itself. It
 * sends the Jmodel to handler with what 1 (parse failure), 2 (days not positive) or 3 (success),
 * and handleMessage serialises it and calls the callback on the handler's thread.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.pedometer.PedometerManager;
import com.selrivo.youpu.pedometer.StepUtils;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 查询最近几天步数
 *
 */
public class PedometerBridge extends BaseJsHandler {
    /**
     * Handler() with no Looper binds to the constructing thread's looper, so this bridge must be
     * built on a thread that has one, and replies run there.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no callback the result is dropped.
            if (callback == null) {
                return;
            }
            Jmodel jmodel = (Jmodel) msg.obj;
            switch (msg.what) {
                case 1:// 参数错误
                    callback.callback(GsonUtils.toJson(jmodel));
                    break;
                case 2:// 参数错误
                    callback.callback(GsonUtils.toJson(jmodel));
                    break;
                case 3:
                    // Only the success path logs the JSON, and it skips the callback if
                    // serialisation yields null or an empty string.
                    String result = GsonUtils.toJson(jmodel);
                    MLog.i("PedometerBridge", "result=" + result);
                    if (result != null && !TextUtils.isEmpty(result)) {
                        callback.callback(result);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public PedometerBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, final JSONObject json) {
        new Thread(new Runnable() {

                    @Override
                    public void run() {
                        PedometerManager.getInstance().start();
                        Jmodel jmodel = new Jmodel();
                        int days;
                        try {
                            // optString turns a nested object back into text, so "parameters" may
                            // be either a JSON string or an object. A missing key gives "", which
                            // throws and sends error code 4 with what 1.
                            JSONObject parameters = new JSONObject(json.optString("parameters"));
                            days = parameters.optInt("days");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jmodel.setError_code(String.valueOf(4));
                            Message msg = new Message();
                            msg.obj = jmodel;
                            msg.what = 1;
                            handler.sendMessage(msg);
                            return;
                        }
                        // optInt gives 0 for a missing or non-numeric "days", so {} or {"days":0}
                        // is answered with error 4 with what 2, while {"days":7} asks for seven
                        // days.
                        if (days <= 0) {
                            jmodel.setError_code(String.valueOf(4));
                            Message msg = new Message();
                            msg.obj = jmodel;
                            msg.what = 2;
                            handler.sendMessage(msg);
                            return;
                        }
                        jmodel.setData(GsonUtils.toJson(StepUtils.getRecentSteps(days)));
                        Message msg = new Message();
                        msg.obj = jmodel;
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                }).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {
    }

}
