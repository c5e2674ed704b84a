/*
 * Opens the native group chat for the "groupId" sent by the web page and answers "0" once the chat
 * has been started.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;

import org.json.JSONObject;

public class GroupChatBridge extends BaseJsHandler {

    public GroupChatBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // A missing browser, host activity or payload returns without any response, so the page
        // gets no callback in those cases.
        if (browser == null || browser.getHostActivity() == null || json == null) {
            return;
        }
        String groupId = json.optString("groupId");
        // An absent or empty "groupId" answers "400" with the localized invalid-parameter text,
        // and no chat is opened.
        if (TextUtils.isEmpty(groupId)) {
            //参数错误
            respond("400", YouPuApplication.getContext().getString(R.string.param_invalid), null);
            return;
        }

        //进入聊天界面
        ContactsClickListenerUtil.goQunzuChat(browser.getHostActivity(), groupId);

        // The success answer is sent only after the chat screen has been started.
        respond("0", null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {

    }

}
