/*
 * Starts the CaptureActivity scanner from the host fragment with request code 1 and the requested
 * result type, which defaults to "qrCode". When an OK result comes back for that code, a "qrCode"
 * result is sent to the page as a Jmodel JSON whose data map holds the scanned text under
 * "qrCode". Any other result type gets an empty Jmodel.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.zxing.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫描二维码
 */

public class QrScanHandler extends BaseJsHandler {

    public QrScanHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject params) {
        // Without both a fragment and an activity the scan is not started and the page gets no
        // reply.
        if (browserView.getHostFragment() == null || browserView.getHostActivity() == null)
            return;

        String resultType = params.optString("type");
        if (TextUtils.isEmpty(resultType)) resultType = "qrCode";

        Intent intent = new Intent();
        intent.setClass(browserView.getHostActivity(), CaptureActivity.class);
        intent.putExtra("scan", 35);
        intent.putExtra("scantype", 0);
        intent.putExtra("resultType", resultType);

        // Request code 1 must match the check in onActivityResult.
        browserView.getHostFragment().startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled scan or another request code sends nothing back to the page.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The comparison is case-sensitive, so "QRCode" takes the empty-result branch.
            if (data.getStringExtra("resultType").equals("qrCode")) {
                /** 将扫码结果返回给H5 */
                final String qrData = data.getStringExtra("qr_result");
                Jmodel jmodel = new Jmodel();
                Map<String,String> map = new HashMap<>();
                map.put("qrCode", qrData);
                jmodel.setData(map);
               callback.callback(GsonUtils.toJson(jmodel));
            } else {
                // Other result types reply with an empty Jmodel and drop the scan data.
                callback.callback(GsonUtils.toJson(new Jmodel()));
            }



        }
    }




    @Override
    public void release() {

    }
}
