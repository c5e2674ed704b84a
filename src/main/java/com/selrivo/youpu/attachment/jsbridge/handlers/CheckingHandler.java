/*
 * Answers the page on every device shake, for as long as the detector set up by the latest call is
 * registered. Each handle call unregisters and replaces the previous ShakeDetector, and release
 * unregisters it. Each shake sends an empty Jmodel as JSON through the same callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.checking.files.ShakeDetector;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONObject;

public class CheckingHandler extends BaseJsHandler {

    /**
     * Holds the detector from the latest handle call, or null after release.
     */
    private ShakeDetector checker;
    public CheckingHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject jsonObject) {
        if(context.getHostActivity() == null)
            return;
        // Unregistering the old detector first keeps a second handle call from leaving two
        // listeners that both answer one shake.
        if(checker != null)
            checker.unregister();
        checker = new ShakeDetector(context.getHostActivity());
        checker.setShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake() {
                Jmodel jmodel = new Jmodel();
                // The reply is a Jmodel with nothing set, so it only signals that a shake
                // happened.
                callback.callback(GsonUtils.toJson(jmodel));
            }
        });

    }

    @Override
    public void release() {
        if(checker !=null) {
            checker.unregister();
            checker = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
