/*
 * Runs face recognition for the web page in two stages. handle reads the sign, group, system,
 * cross-space and force-register options into a FaceRecogParam and asks FaceRecogLauncher for an
 * intent, which it starts from the host fragment. The host must pass the activity outcome to
 * onActivityResult, where FaceResultHandler turns it into a FaceRecogResult whose code, logId and
 * access token are sent to the page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.face.launch.FaceRecogLauncher;
import com.selrivo.youpu.face.launch.FaceResultHandler;
import com.selrivo.youpu.face.vo.FaceRecogParam;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.vo.FaceRecogResult;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.YActivityResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaceRecogHandler extends BaseJsHandler {

    public FaceRecogHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject jsonObject) {
        JSONObject paramsObj = jsonObject.optJSONObject("parameters");
        final String sysId = paramsObj.optString("sysId");
        final boolean isForSign = paramsObj.optBoolean("isForSign");
        final String groupId = paramsObj.optString("groupId");
        final String crossSpaceId = paramsObj.optString("crossSpaceId");
        final boolean isForceRegister = paramsObj.optBoolean("isForceRegister");

        FaceRecogParam faceLaunchParam = new FaceRecogParam(isForSign, groupId, sysId, "", crossSpaceId);
        faceLaunchParam.setForceRegister(isForceRegister);
        FaceRecogLauncher launcher = new FaceRecogLauncher();
        launcher.launchLogin(new ICallback() {
            @Override
            public void onResult(Object o) {
                launch((Intent) o);
            }

            public void launch(final Intent intent) {
                // The intent is dropped when there is no view or its fragment is not attached,
                // because startActivityForResult needs an attached fragment; in that case this
                // handler never replies to the page.
                if (view != null && view.getHostFragment().isAdded()) {
                    // The request code is taken from the launcher's extra_request_code and falls
                    // back to 100 when that extra is missing.
                    int requestCode = intent.getIntExtra("extra_request_code", 100);
                    view.getHostFragment().startActivityForResult(intent, requestCode);
                }
            }
        }, faceLaunchParam);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked here; it is passed on with resultCode and data inside a
        // YActivityResult.
        FaceResultHandler faceResultHandler = new FaceResultHandler();
        faceResultHandler.handleResult(new ICallback() {
            @Override
            public void onResult(Object o) {
                handleFaceResult((FaceRecogResult) o);
            }

            public void handleFaceResult(FaceRecogResult result) {
                MLog.i("face_recog", "FaceRecogResult=" + result);
                Jmodel jsonModel = new Jmodel();
                Map<String, Object> dataMap = new HashMap<>();
                // Only these three fields reach the page; the Jmodel's error code and description
                // are left unset.
                dataMap.put("code", result.getCode());
                dataMap.put("logId", result.getLogId());
                dataMap.put("accessToken", result.getAccessToken());
                jsonModel.setData(dataMap);
                // Serialized with GsonUtils rather than with Jmodel.toJson, which respond uses.
                callback.callback(GsonUtils.toJson(jsonModel));
                MLog.i("face_recog", "callback code=" + result.getCode() + ", logId=" + result.getLogId());
            }
        }, new YActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void release() {

    }
}
