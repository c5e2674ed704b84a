/*
 * Opens a group chat page for a web page's request, building the chat id from the page's
 * parameters and passing it to RedirectHelper with the groupchat type; no reply is sent to the
 * page.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 打开维护群或者相关工作群的群聊界面
 *
 */
public class StartGroupChatHandler extends BaseJsHandler {

    public StartGroupChatHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        JSONObject jp = data.optJSONObject("parameters");
        String sceneId = jp.optString("sceneid");
        String qzId = jp.optString("qzid");
        String itemId = jp.optString("itemid");
        // IMID = 前缀 + qzid + sceneid + itemid
        String imid = "sgroup_" + qzId + "_" + sceneId + "_" + itemId;
        // For qzid 7, sceneid 3 and itemid 42 the id is sgroup_7_3_42; missing values become empty
        // strings, giving for example sgroup__3_42.
        RedirectHelper.startChatPage(webView.getHostActivity(), imid, "groupchat");
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void release() {

	}
}
