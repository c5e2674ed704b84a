/*
 * Runs face verification for a web page. handle parses the request into a SmileVerifyParam with
 * type 2 and stores it in param. If the launcher supplies an Intent, it is started from the host
 * fragment with request code 0; otherwise the page gets -1. onActivityResult decodes the returned
 * data extra into a SmileVerifyResult and replies with liveness, face score and, when requested,
 * smile score.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.face.launch.FaceBridgeLauncher;
import com.selrivo.youpu.face.vo.FaceOutBridgeParam;
import com.selrivo.youpu.vo.SmileVerifyResult;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmileVerifyBridge extends BaseJsHandler {
    public SmileVerifyBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(final WebBrowserView webView, JSONObject object) {
        // Gson fills the param from the request JSON; a failed parse is replaced by defaults
        // below.
        param = (SmileVerifyParam) GsonUtils.toObject(object, SmileVerifyParam.class);
        if (param == null) {
            param = new SmileVerifyParam();
        }
        new FaceBridgeLauncher().launch(param, new ICallback() {
            @Override
            public void onResult(Object obj) {
                handleResult((Intent) obj);
            }

            void handleResult(Intent intent) {
                // A null Intent is answered with -1 and a fixed message, and no activity is
                // started for this request.
                if (intent == null) {
                    respond("-1", "当前用户没有采集过人脸", null);
                } else {
                    webView.getHostFragment().startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Kept between handle and onActivityResult so the reply knows whether smile was requested.
     */
    private SmileVerifyParam param;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 252 yields -2 with the timeout string; anything else, including a null Intent,
        // replies 0.
        if (intent != null && intent.getIntExtra("code", -1) == 252) { // 检测超时
            respond("-2",
                    ESNBaseApplication.getContext().getResources().getString(R.string.detect_timeout), null);
        } else {
            // A missing Intent gives empty JSON, which parses to no result and leaves the reply
            // map empty.
            String json = intent != null ? intent.getStringExtra("data") : "";
            SmileVerifyResult result = (SmileVerifyResult) GsonUtils.toObject(json, SmileVerifyResult.class);
            Map<String, Object> resp = new HashMap<>();
            if (result != null) {
                // Both liveness and face score are sent as strings, and no user id is included,
                // unlike identification.
                resp.put("faceLiveness", String.valueOf(result.getFaceLiveness()));
                resp.put("faceScore", String.valueOf(result.getFaceScore()));
                // smileScore appears only when the request's smile field was true.
                if (param.getSmile()) {
                    resp.put("smileScore", result.getSmileScore());
                }
            }

            respond("0", "", resp);
            MLog.i("bridge", "callback:" + GsonUtils.toJson(resp));
        }
    }

    @Override
    public void release() {

    }

    /**
     * Verification parameter: getType returns 2, and smile comes from the request through Gson.
     */
    public static class SmileVerifyParam extends FaceOutBridgeParam {

        public boolean getSmile() {
            return smile;
        }

        private boolean smile;

        @Override
        public int getType() {
            return 2;
        }
    }
}
