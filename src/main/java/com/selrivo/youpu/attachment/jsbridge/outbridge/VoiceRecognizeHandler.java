/*
 * Starts speech recognition for the page after asking for the microphone permission, and sends
 * each recognized text back through the bridge callback. One recognizer is created on the first
 * permitted call and kept in a field, so later calls reuse it and its listener until release stops
 * it and clears the field. A refused permission is answered with code 405.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * h5调起语音识别功能
 * 参数： {"isShowUI" : true : 是否显示语音界面}
 * 回调 { "error_code":"0","data":{"text":"转换后的文字"}}
 */
public class VoiceRecognizeHandler extends BaseJsHandler {

    public VoiceRecognizeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    /**
     * Created lazily in startRecognize; null before the first permitted call and again after
     * release.
     */
    private VoiceRecognize recognizer;

    @Override
    public void handle(final WebBrowserView bridgeContext, final JSONObject data) {
        // The view and payload are captured by the permission callback, so both are checked before
        // the host activity, cast to MFragmentActivity, is asked for RECORD_AUDIO with request
        // code 20.
        if (bridgeContext == null || data == null)
            return;
        //权限
        ((MFragmentActivity) bridgeContext.getHostActivity()).requestPermission(20, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] permissionsSuccess, String[] permissionsFailure) {
                // Only RECORD_AUDIO is requested, so a non-empty success array means it was
                // granted; a null or empty array answers 405.
                if (permissionsSuccess != null && permissionsSuccess.length > 0) {
                    startRecognize(bridgeContext, data);
                } else {
                    respond("405", null, null);
                }
            }
        });

    }

    private void startRecognize(WebBrowserView bridgeContext, JSONObject data) {
        // isShowUI defaults to true when the key is missing and is read on every call, so each
        // call chooses whether the recognition screen appears even though the recognizer is
        // reused.
        boolean isShowUI = data.optBoolean("isShowUI", true);
        if (recognizer == null) {
            recognizer = new VoiceRecognize(bridgeContext.getHostActivity());
            recognizer.setOnRecognizeListener(new VoiceRecognize.VoiceRecognizeListener() {
                @Override
                public void onRecognize(String content) {
                    sendRecognizedText(content);
                }
            });
        }
        recognizer.startRecognize(isShowUI);
    }

    private void sendRecognizedText(String text){
        // The text is wrapped as data.text in a Jmodel and sent directly rather than through
        // respond; with no callback the text is dropped.
        Jmodel<HashMap<String, Object>> result = new Jmodel<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("text",text);
        result.setData(map);
        if (callback != null) {
            callback.callback(GsonUtils.toJson(result));
        }
    }

    @Override
    public boolean isBlocking() {
        // This override and reset only delegate to BaseJsHandler and change no behaviour.
        return super.isBlocking();
    }

    @Override
    public void reset() {
        super.reset();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // Stopping before clearing the field ends any running recognition; the next handle call
        // then builds a fresh recognizer.
        if(recognizer != null){
            recognizer.stopRecognize();
            recognizer = null;
        }
    }

}
