/*
 * Changes the scan type of an open capture screen. handle parses the parameters into a
 * ScanQrCodeBean, applies its type when the host activity is a WWCaptureActivity, and echoes the
 * type back with "0".
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.selrivo.youpu.vo.h5.ScanQrCodeBean;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 改变扫码类型
 */
public class ScanTypeBridge2 extends BaseJsHandler {

    public ScanTypeBridge2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject object) {
        // Unlike some sibling handlers, null input here does get a "400" reply.
        if (view == null || object == null) {
            respond("400", null, null);
            return;
        }
        ScanQrCodeBean scanQrCodeBean = GsonUtils.toObject(object, ScanQrCodeBean.class);
        if (scanQrCodeBean == null) {
            respond("400", "parameters parse error", null);
            return;
        }
        // When the host is not a capture screen nothing is changed, yet the reply below still
        // reports success.
        if (view.getHostActivity() instanceof WWCaptureActivity) {
            WWCaptureActivity activity = (WWCaptureActivity) view.getHostActivity();
            activity.setScanType(scanQrCodeBean.getType());
        }
        HashMap<String, Object> value = new HashMap<>();
        // The reply echoes the parsed type, so a type of 2 gives {"type":2}.
        value.put("type", scanQrCodeBean.getType());
        respond("0", null, value);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
