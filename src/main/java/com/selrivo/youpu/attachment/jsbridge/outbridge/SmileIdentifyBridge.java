/*
 * Runs face identification for a web page. handle parses the request into a SmileIdentifyParam
 * with type 1, keeps it in the param field, and starts the launcher's Intent from the host
 * fragment with request code 0. onActivityResult decodes the returned data extra into a
 * SmileIdentifyResult. It replies with the user id and scores, adding the smile score when smile
 * was requested. Because onActivityResult reads the param stored by handle, handle must run first.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.face.launch.FaceBridgeLauncher;
import com.selrivo.youpu.face.vo.FaceOutBridgeParam;
import com.selrivo.youpu.vo.SmileIdentifyResult;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmileIdentifyBridge extends BaseJsHandler {
    public SmileIdentifyBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(final WebBrowserView webView, JSONObject object) {

        // Builds a Gson Type for SmileIdentifyParam to pass to the Type overload of
        // GsonUtils.toObject.
        Type type = new TypeToken<SmileIdentifyParam>(){}.getType();

        param = (SmileIdentifyParam) GsonUtils.toObject(object, type);

        // An unparseable request falls back to defaults, where smile is false.
        if (param == null) {
            param = new SmileIdentifyParam();
        }

        new FaceBridgeLauncher().launch(param, new ICallback() {
            @Override
            public void onResult(Object obj) {
                handleResult((Intent) obj);
            }

            void handleResult(Intent intent) {
                // Request code 0 is passed, but onActivityResult does not check it.
                webView.getHostFragment().startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Written by handle and read in onActivityResult to decide whether smileScore is returned.
     */
    private SmileIdentifyParam param;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 252 gives -2 with the timeout string; every other outcome replies 0.
        if (intent != null && intent.getIntExtra("code", -1) == 252) { // 检测超时
            respond("-2",
                    ESNBaseApplication.getContext().getResources().getString(R.string.detect_timeout), null);

        } else {
            // Without an Intent the JSON is empty, so no result is parsed and the reply is 0 with
            // an empty map.
            String json = intent != null ? intent.getStringExtra("data") : "";
            SmileIdentifyResult result = (SmileIdentifyResult) GsonUtils.toObject(json, SmileIdentifyResult.class);
            Map<String, Object> resp = new HashMap<>();
            if (result != null) {
                resp.put("userId", result.getUid());
                // Only faceScore is converted to a string; faceLiveness and smileScore are put as
                // the result's getters return them.
                resp.put("faceScore", String.valueOf(result.getFaceScore()));
                resp.put("faceLiveness", result.getFaceLiveness());
                // smileScore is added only when the request set smile to true, as in
                // {"smile":true}.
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
     * Identification parameter: getType returns 1, and Gson fills smile from the request's smile
     * field.
     */
    public static class SmileIdentifyParam extends FaceOutBridgeParam {

        public boolean getSmile() {
            return smile;
        }

        private boolean smile;

        @Override
        public int getType() {
            return 1;
        }
    }
}
