/*
 * Turns on intelligent mode in the chat manager and, only once that succeeds, opens the Xiaoyou
 * chat screen with the page's parameters. The chat is started with request code 1, which is what
 * lets onActivityResult switch intelligent mode back off when that screen returns OK. The page's
 * callback key goes to XYManager together with the browser's menu provider, so later replies can
 * reach the page.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.manager.XYManager;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;

import org.json.JSONObject;

/***
 * 开启智能机器人会话
 */
public class IntelligentBotHandler extends BaseJsHandler {

    public IntelligentBotHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result for request code 1, the code handle passes
        // to startXiaoyouChat, turns intelligent mode off again and updates the message state for
        // "xiaoyou_ai_bot_pre".
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1: {
                    YYIMChatManager.getInstance().setIntelligentAble(false, new YYIMSimpleCallBack<>());
                    YYIMChatManager.getInstance().batchUpdateMessageState("xiaoyou_ai_bot_pre", 2);
                    break;
                }

                default:
                    break;
            }
        }
    }

    @Override
    public void handle(WebBrowserView browserView, JSONObject params) {
        // Only onSuccess is overridden here, so the chat screen opens only after intelligent mode
        // has been enabled.
        YYIMChatManager.getInstance().setIntelligentAble(true, new YYIMSimpleCallBack() {

            @Override
            public void onSuccess(Object o) {
                // A missing params object gives the page "4" as its only reply, and no chat screen
                // is opened.
                if (params == null) {
                    if (callback != null) {
                        callback.callback(String.valueOf(4));
                    }
                    return;
                }
                if (params == null) {
                    if (callback != null) {
                        callback.callback(String.valueOf(4));
                    }
                    return;
                }

                // optString gives "" for absent keys, so the bundle and the callback key hold
                // empty strings rather than null; autoClose is false unless the page sends true.
                String xiaoyouParams = params.optString("xiaoyou_params");
                String callbackKey = params.optString("callback");
                boolean autoClose = params.optBoolean("autoClose",false);

                Bundle bundle = new Bundle();
                bundle.putString("xiaoyou_params", xiaoyouParams);
                // The 1 passed here must stay equal to the case in onActivityResult, or the mode
                // reset never runs.
                XYManager.startXiaoyouChat(browserView.getHostActivity(), bundle, 1,autoClose, true);
                // Registered after the launch, with the menu provider of the same browser view.
                XYManager.getInstance().setOrderHandler(browserView.getMenuProvider(), callbackKey);
            }
        });
    }

    @Override
    public void release() {
    }
}
