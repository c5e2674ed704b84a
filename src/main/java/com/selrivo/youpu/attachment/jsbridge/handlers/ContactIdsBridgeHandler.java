/*
 * Turns a list of member ids sent by the page into a map, which it returns to the page. handle
 * reads type and idArray, a JSON array string, and replies with code 400 when either is missing,
 * unparsable or empty. Type "0" joins the ids into a comma list for
 * UserInfoApiManager.getYhtUserIdsByMids; any other type passes the list to MemberIdFetcher. Both
 * lookups wrap the resulting map in a Jmodel and send it as JSON through the callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.attachment.jsbridge.outbridge.MemberIdFetcher;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户ID
 */
public class ContactIdsBridgeHandler extends BaseJsHandler {

    public ContactIdsBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView pageContext, JSONObject dataJson) {
        if (pageContext == null || dataJson == null) {
            return;
        }
        String type = dataJson.optString("type");
        String idArray = dataJson.optString("idArray");
        if (TextUtils.isEmpty(idArray) || TextUtils.isEmpty(type)) {
            respond("400", "", null);
            return;
        }
        List<String> ids;
        try {
            // fastjson signals malformed input with a RuntimeException, which is answered the same
            // way as a missing field.
            ids = JSON.parseArray(idArray, String.class);
        } catch (RuntimeException e) {
            respond("400", "", null);
            return;
        }
        if (ids == null || ids.size() == 0) {
            respond("400", "", null);
            return;
        }
        // Null entries are skipped and a comma goes before every id but the first, so ["a", null,
        // "b"] becomes "a,b".
        if ("0".equals(type)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                if(ids.get(i) != null ) {
                    if(sb.length() == 0)
                        sb.append(ids.get(i));
                    else
                        sb.append("," + ids.get(i));
                }
            }
            sendUserIds(sb.toString());
        } else {
            sendImageMessages(ids);
        }

    }

    /**
     * Callers must pass the ids already joined with commas.
     */
    public void sendUserIds(String mids) {
        UserInfoApiManager.getYhtUserIdsByMids(mids, new ExecCallback<BaseObjResBean<Map<String, String>>>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int taskId, BaseObjResBean<Map<String, String>> result) {
                // A missing result or missing data sends no reply at all, unlike the 400 paths in
                // handle.
                if (result == null || result.getData() == null) {
                    return;
                }
                Jmodel jmodel = new Jmodel();
                jmodel.setData(result.getData());
                if (callback != null) {
                    callback.callback(GsonUtils.toJson(jmodel));
                }
            }
        });
    }

    public void sendImageMessages(List<String> ids) {
        new MemberIdFetcher().fetchMemberIds(ids, new ICallback() {
            @Override
            public void onResult(Object result) {
                // Only this lookup reports a failure to the page, with code -1.
                if (result == null) {
                    respond("-1", "send image message error", null);
                    return;
                }
                // The fetcher's result is assumed to be a map keyed by member id.
                Map<String, String> emails = (Map<String, String>) result;
                Jmodel jmodel = new Jmodel();
                jmodel.setData(emails);
                if (callback != null) {
                    callback.callback(GsonUtils.toJson(jmodel));
                }

            }
        });

    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
