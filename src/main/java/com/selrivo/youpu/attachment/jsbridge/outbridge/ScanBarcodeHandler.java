/*
 * Launches the barcode scanner from the host fragment. When it returns with RESULT_OK under
 * request code 2, it wraps the scanned text in a Jmodel and passes its JSON to the page callback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.zxing.CaptureActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScanBarcodeHandler extends BaseJsHandler {
    public ScanBarcodeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {
    }

    @Override
    public void handle(WebBrowserView webPage, JSONObject data) {

        // No response is sent when the host is missing.
        if (webPage.getHostFragment() == null || webPage.getHostActivity() == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(webPage.getHostActivity(), CaptureActivity.class);
        intent.putExtra("scan", 35);
        intent.putExtra("scantype", 0);
        // The scanner is asked to tag its result as "barCode", and onActivityResult only answers
        // results carrying that same tag.
        intent.putExtra("resultType", "barCode");
        webPage.getHostFragment().startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            String type = data.getStringExtra("resultType");
            if (type.equals("barCode")) {
                String barcodeStr = data.getStringExtra("qr_result");
                Jmodel jmodel = new Jmodel();
                Map<String, String> map = new HashMap<>();
                map.put("barCode", barcodeStr);
                jmodel.setData(map);
                // The JSON is sent through the raw callback instead of respond, so its shape is
                // the Jmodel with a data map holding the single "barCode" entry.
                callback.callback(GsonUtils.toJson(jmodel));
            }
        }
    }
}
