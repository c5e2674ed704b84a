/*
 * Sends local image files as a chat message through YYIMChatManager and reports the outcome to the
 * page. When userType is 0, the chatId is used directly; otherwise it is first resolved through
 * MemberIdFetcher and the resolved value is sent instead. sendImageMessage2 is the single sending
 * step and answers "0" on success or "-1" on error.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendImageHandler extends BaseJsHandler {
    public SendImageHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void release() {

    }

    @Override
    public void handle(WebBrowserView webPage, JSONObject data) {

        String chatId = data.optString("chatId");
        String chatType = data.optString("chatType");
        // 0回话id 1用户id
        final int userType = data.optInt("userType", 0);

        // Without a filePaths array, nothing is sent and the page gets "-1".
        JSONArray array = data.optJSONArray("filePaths");
        if (array == null) {
            respond("-1", "send image message error", null);
            return;
        }
        // The array is parsed again with fastjson into a list of strings, then copied into an
        // array for the chat manager.
        List<String> pic_paths = com.alibaba.fastjson.JSONObject.parseArray(array.toString(), String.class);

        final String[] filePaths = pic_paths.toArray(new String[pic_paths.size()]);

        // Any userType other than 0 takes the lookup path.
        if (userType == 0) {
            sendImageMessage2(chatId, filePaths, chatType);
        } else {
            MemberIdFetcher memberIdFetcher = new MemberIdFetcher();

            List<String> beans = new ArrayList<>();
            beans.add(chatId);

            memberIdFetcher.fetchMemberIds(beans, new ICallback() {
                @Override
                public void onResult(Object result) {
                    // A null result is treated as a failed lookup.
                    if (result == null) {
                        respond("-1", "send image message error", null);
                    } else {
                        Map<String, String> map = (Map<String, String>) result;

                        // The map is keyed by the chatId that was asked for; a missing or empty
                        // value gets "1002" and no message is sent.
                        if (map.containsKey(chatId) && !TextUtils.isEmpty(map.get(chatId))) {
                            sendImageMessage2(map.get(chatId), filePaths, chatType);
                        } else {
                            respond("1002", "send image message error", null);
                        }
                    }
                }
            });
        }
    }

    private void sendImageMessage2(String from, String[] filePaths, String chatTypes) {
        YYIMChatManager.getInstance().sendImageMessage(from, filePaths, chatTypes, new YYIMCallBack() {
            @Override
            public void onSuccess(Object result) {
                respond("0", null, null);
            }

            @Override
            public void onError(int code, String e) {
                // The error code and message are dropped, and the page gets the same generic "-1".
                respond("-1", "send image message error", null);
            }

            // Progress updates are not forwarded to the page.
            @Override
            public void onProgress(int progress, String msg) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
