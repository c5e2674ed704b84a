/*
 * Watches for screenshots while the page is open and calls a JavaScript handler named by the page
 * each time one happens. handle checks its input, keeps the browser and callback name, then
 * creates a ScreenShotListenManager with this object as its listener and starts it. onScreenShot
 * forwards each event, and release stops listening. A valid request receives no respond call.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.manager.ScreenShotListenManager;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

public class ScreenShotListenBridge extends BaseJsHandler implements ScreenShotListenManager.ScreenShotListener {

    private String callbackName;
    private ScreenShotListenManager screenShotManager;
    /**
     * Kept so that onScreenShot can reach the browser's menu provider.
     */
    private WebBrowserView host;

    public ScreenShotListenBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // A missing context or payload, or an empty "callback", answers "400" with the localized
        // invalid-parameter text.
        if (browser.getContext() == null || json == null || TextUtils.isEmpty(json.optString("callback"))) {
            respond("400", ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid), null);
            return;
        }

        host = browser;
        callbackName = json.optString("callback");

        // Each call creates a new manager and replaces the field, so release stops only the most
        // recent one.
        screenShotManager = ScreenShotListenManager.newInstance(browser.getContext());
        screenShotManager.setScreenShotListener(this);
        screenShotManager.startListen();
    }

    @Override
    public void onScreenShot(String fileName) {
        //用户正在截屏
        if (host.getMenuProvider() != null) {
            //调用js
            MLog.i("OnUserCaptureScreenBridge", "callHandler:" + callbackName);
            host.getMenuProvider().callHandler(callbackName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        // 未成功开始监听时没有可停止的管理器
        if (screenShotManager != null) {
            screenShotManager.stopListen();
        }
    }

}
