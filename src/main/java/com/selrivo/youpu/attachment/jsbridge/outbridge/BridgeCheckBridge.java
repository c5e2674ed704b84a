/*
 * Answers a web page's question about whether a named bridge is registered, replying with two
 * "0"/"1" string flags. handle reads "bridgeName", looks it up in the old and new name arrays of
 * BridgeResponseRegistry through the static contains helper, and sends the result through respond.
 * An empty or missing name gets "400".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.BridgeResponseRegistry;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import java.util.HashMap;

import org.json.JSONObject;

public class BridgeCheckBridge extends BaseJsHandler {
    private String bridgeName;
    private WebBrowserView host;

    public BridgeCheckBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject object) {
        // The page gets no response at all when the view, callback or parameters are null.
        if (view == null || callback == null || object == null) {
            return;
        }
        host = view;
        // optString yields an empty string for a missing key, so an absent name takes the "400"
        // branch below.
        bridgeName = object.optString("bridgeName");
        if (TextUtils.isEmpty(bridgeName)) {
            respond("400", null, null);
            return;
        }
        String isExist = "0";
        String isOldBridge = "0";
        if(contains(BridgeResponseRegistry.oldBridgeNames, bridgeName)) { //先判断老桥列表
            isExist = "1";
            isOldBridge = "1";
        }
        if(contains(BridgeResponseRegistry.newBridgeNames, bridgeName)){ //再判断新桥列表（若新老桥都有，视为新桥）
            isExist = "1";
            isOldBridge = "0";
        }
        // For a name found only in the old list the value is {"isExist":"1","isOldBridge":"1"},
        // and for a name in neither list both flags stay "0".
        HashMap<String, Object> value = new HashMap<>();
        value.put("isExist", isExist);
        value.put("isOldBridge", isOldBridge);
        respond("0", null, value);
    }

    /**
     * Runs a linear scan with equals and stops at the first match. A null array gives false.
     * targetValue must be non-null, because equals is called on it; handle has already rejected
     * empty names.
     */
    public static boolean contains(String[] arr, String targetValue) {
        boolean isExist = false;
        if(arr != null){
            for(String s: arr){
                if(targetValue.equals(s)){
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
