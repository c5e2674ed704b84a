/*
 * Stops an audio recording for the page and returns what the recorder reports. handle asks the
 * host activity for RECORD_AUDIO with request code 20. If it is granted and the shared
 * VoiceRecorder is recording, startRecording stops it on the thread pool and replies with the
 * recorder's error code and a map holding the result under "bytes". A recorder still running at
 * release or when isBlocking is asked is cancelled instead.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.interfaces.RecordCallback;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.VoiceRecorder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 录音
 */

public class RecordAudioBridge extends BaseJsHandler {

    public RecordAudioBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handle(final WebBrowserView bridgeContext, JSONObject data) {

        // Without a host activity no permission request can be made, so the call ends with no
        // reply.
        if (bridgeContext==null || bridgeContext.getHostActivity()==null){
            return;
        }

        ((MFragmentActivity)bridgeContext.getHostActivity()).requestPermission(20, new String[]{android.Manifest.permission.RECORD_AUDIO}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] grants, String[] denys) {
                // A non-empty grant list counts as granted, and a null or empty one gets "405". If
                // the permission is granted but nothing is recording, the reply is "1" with an
                // empty message.
                if (grants != null && grants.length > 0) {
                    if (VoiceRecorder.getInstance().isRecording()){
                        startRecording();
                    }else {
                        respond("1","",null);
                    }

                }else {
                    respond("405",null,null);
                }
            }
        });

    }

    /**
     * Calls VoiceRecorder.stop on the shared thread pool. The callback's error string becomes the
     * reply code, and its result, cast to String, is returned under "bytes".
     */
    public void startRecording() {

        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Any exception from stop is swallowed, and then no reply is sent.
                try {
                    VoiceRecorder.getInstance().stop(new RecordCallback() {
                        @Override
                        public void onResult(String error, Object result) {

                            Map map = new HashMap();
                            map.put("bytes",(String) result);
                            respond(error,null,map);

                        }
                    });
                }catch (Exception e){}
            }
        });
    }

    @Override
    public void release() {
        if (VoiceRecorder.getInstance().isRecording()){
            VoiceRecorder.getInstance().cancel();
        }
    }

    @Override
    public boolean isBlocking() {
        // Asking isBlocking cancels a running recording as a side effect before the base class
        // answers.
        if (VoiceRecorder.getInstance().isRecording()){
            VoiceRecorder.getInstance().cancel();
        }
        return super.isBlocking();

    }

    @Override
    public void reset() {
        super.reset();

    }
}
