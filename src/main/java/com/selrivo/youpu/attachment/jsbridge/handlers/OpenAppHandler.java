/*
 * Opens the app's main screen for an app described by the page. handle parses parameters into an
 * AppData with Gson. launchMainActivity then puts it in an intent extra named appData and starts
 * MainActivity from the host fragment. The page gets no reply.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.vo.AppData;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;

import org.json.JSONObject;

public class OpenAppHandler extends BaseJsHandler {

    public OpenAppHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject data) {
        AppData appData = GsonUtils.toObject(data.optString("parameters"),
                AppData.class);
        launchMainActivity(view,appData);
    }

    private void launchMainActivity(WebBrowserView view,AppData data) {
        // Both host objects are needed: the activity builds the intent and the fragment starts it.
        // Without either, the call does nothing.
        if (view.getHostActivity() == null ||view.getHostFragment() == null) {
            return;
        }
        Intent intent = new Intent(view.getHostActivity(), MainActivity.class);
        intent.putExtra("appData", data);
        view.getHostFragment().startActivity(intent);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
