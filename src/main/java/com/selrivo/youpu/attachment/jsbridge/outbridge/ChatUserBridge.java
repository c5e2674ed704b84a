/*
 * Opens a native one-to-one chat for a user id sent by the web page and reports the outcome
 * through respond. When userType is 0 the id is used directly as the chat id and the chat opens at
 * once. Any other type first looks the id up through MemberIdFetcher, and the chat opens and the
 * answer is sent inside that callback. A request aimed at the signed-in user is refused with a
 * toast and code "400". A null browser or payload returns without any response.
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
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatUserBridge extends BaseJsHandler  {

    public ChatUserBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView browser, JSONObject json) {
        if (browser == null||json==null) {
            return;
        }
        final String userId = json.optString("userId");
        int userType = json.optInt("userType",0);
        // This check runs before the type branch, so it compares the raw id string parsed as an
        // int even when userType is non-zero.
        if(JUMPHelper.safeParseInt(userId) == UserInfoManager.getInstance().getMuserId()) {
            ToastUtil.showToast(browser.getHostActivity(), YouPuApplication.getContext().getString(R.string.cannot_chat_self));
            respond("400", YouPuApplication.getContext().getString(R.string.cannot_chat_self), null);
            return;
        }

        // optInt falls back to 0 when "userType" is absent, so a payload without it takes the
        // direct chat path.
        if (userType == 0){
            //个人聊天
            //进入聊天界面
            ContactsClickListenerUtil.chatUser(browser.getHostActivity(), JUMPHelper.safeParseInt(userId));
            respond("0", null, null);
        } else {
            //根据uhtId 获取 user_id
            MemberIdFetcher fetcher = new MemberIdFetcher();
            List<String> uhtTds = new ArrayList<>();
            uhtTds.add(userId);
            // The answer for this path is sent only from the callback: null data gives "-1", a
            // missing or empty entry gives "1002", and otherwise the chat opens and "0" is sent.
            fetcher.fetchMemberIds(uhtTds, new ICallback() {
                @Override
                public void onResult(Object data) {
                    if(data == null) {
                        respond("-1", "get member id by yht id error", null);
                        return;
                    }
                    // The map is keyed by the requested ids, so the lookup uses the same userId
                    // string that was put into the list.
                    Map<String, String> memberIdsMap = (Map<String, String>) data;
                    if (!memberIdsMap.containsKey(userId) || TextUtils.isEmpty(memberIdsMap.get(userId))) {
                        respond("1002", "get member id by yht id error", null);
                        return;
                    }

                    //进入聊天界面
                    ContactsClickListenerUtil.chatUser(browser.getHostActivity(), JUMPHelper.safeParseInt(memberIdsMap.get(userId)));
                    respond("0", "open chat by uhtId success", null);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void release() {

    }


}
