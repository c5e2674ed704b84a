/*
 * Starts face capture for a web page. handle parses the request into a FaceDetectParam with type
 * 3, asks FaceBridgeLauncher for an Intent, and starts it from the host fragment with request code
 * 0. onActivityResult then turns the returned Intent into the bridge reply.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.face.launch.FaceBridgeLauncher;
import com.selrivo.youpu.face.vo.FaceOutBridgeParam;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import org.json.JSONObject;

public class FaceDetectBridge extends BaseJsHandler {
    public FaceDetectBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(final WebBrowserView webView, JSONObject object) {
        // A request that does not parse falls back to a default param, so capture still starts
        // with type 3.
        FaceDetectParam param =
                (FaceDetectParam) GsonUtils.toObject(object, FaceDetectParam.class);
        if (param == null) {
            param = new FaceDetectParam();
        }
        new FaceBridgeLauncher().launch(param, new ICallback() {
            @Override
            public void onResult(Object obj) {
                handleResult((Intent) obj);
            }

            void handleResult(Intent intent) {
                // A null Intent from the launcher is answered with -1 and a fixed message, and no
                // activity is started.
                if (intent == null) {
                    respond("-1", "当前用户已经采集过人脸", null);
                } else {
                    webView.getHostFragment().startActivityForResult(intent, 0);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Extra code 252 is reported as -2 with the detect-timeout string; any other outcome,
        // including a null Intent, is answered 0 with an empty message, and requestCode and
        // resultCode are not consulted.
        if (intent != null && intent.getIntExtra("code", -1) == 252) { // 检测超时
            respond("-2",
                    ESNBaseApplication.getContext().getResources().getString(R.string.detect_timeout), null);
        } else {
            respond("0", "", null);
        }
    }

    @Override
    public void release() {

    }

    /**
     * Fixes the type handed to the launcher at 3; other fields come from FaceOutBridgeParam.
     */
    private static class FaceDetectParam extends FaceOutBridgeParam {
        @Override
        public int getType() {
            return 3;
        }
    }
}
