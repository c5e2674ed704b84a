/*
 * Keeps the web page informed of network changes. The first valid handle call builds one observer
 * that is bound to that call's callback name and browser. Every handle call registers that
 * observer with YYNetworkReceiver and answers "0". On each change the observer sends "isConnected"
 * and "networkType" to the named JavaScript handler. release unregisters and clears the observer,
 * so the next handle call builds a fresh one.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.receiver.INetWorkChangeObserver;
import com.galnovex.chaoke.base.esn.receiver.YYNetworkReceiver;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;

import org.json.JSONObject;

public class NetworkStatusBridge extends BaseJsHandler {


    private String callbackName;
    /**
     * Shared observer. It is null before the first valid call and after a successful release.
     */
    private INetWorkChangeObserver observer;

    public NetworkStatusBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }


    @Override
    public void handle(final WebBrowserView browser, final JSONObject json) {
        // Later calls reuse the existing observer, so their "callback" value and browser are
        // ignored and the first ones remain in use.
        if (observer == null) {
            callbackName = json.optString("callback");
            if (TextUtils.isEmpty(callbackName)) {
                respond("400", "callback is Empty!", null);
                return;
            }
            observer = new INetWorkChangeObserver() {
                @Override
                public void onNetTypeChange(HashMap<String, Integer> map) {
                    // A "current" value of -1 means disconnected, and any other value means
                    // connected. The value is unboxed, so the map must contain the key.
                    int current = map.get("current");
                    JSONObject jsonObject=new JSONObject();
                    try {
                        if (current == -1) {
                            jsonObject.put("isConnected",false);
                        } else {
                            jsonObject.put("isConnected", true);
                        }
                        jsonObject.put("networkType", DeviceInfoUtils.getNetworkType(YouPuApplication.getContext()));
                        new Jmodel().setData(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failure the "1002" response is sent, and the handler below is
                        // still called with the partly filled object.
                        respond("1002", e.toString() , null);
                    }
                    // The callback name is read from the field each time the network changes.
                    browser.getMenuProvider().callHandler(callbackName,jsonObject);
                }
            };
        }
        YYNetworkReceiver.registerObserver(observer);
        respond("0", "register network change successful", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // The field is cleared only when unregistering succeeds. If unregistering throws, the
        // observer stays set.
        if (observer != null) {
            try {
                YYNetworkReceiver.unregisterObserver(observer);
                observer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
