/*
 * Answers a page's query for contact members in one of two modes. With no memberskey, it parses
 * the "data" string as a JSON array of member ids, looks them up in the local contacts store on a
 * pool thread, and replies with a list of CallUser records. With memberskey "hasMembers", it
 * replies with a list read from shared preferences. Bad input or an unknown key gets an
 * empty-string reply. When the store has no match and the per-user, per-version state flag is
 * unset, it replies "formNet".
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsQueryBridge extends BaseJsHandler {

    public ContactsQueryBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject data) {
        try {
            // A missing "parameters" object throws JSONException, which the outer catch turns into
            // an empty-string reply.
            JSONObject parameters = data.getJSONObject("parameters");
            String memberskey = parameters.optString("memberskey");
            if (TextUtils.isEmpty(memberskey)) {
                String memberstring = parameters.optString("data");
                // A missing "data" key gives an empty string here, which JSONArray rejects with
                // JSONException. The request then gets an empty-string reply.
                JSONArray array = new JSONArray(memberstring);
                final List<String> memberIds = new ArrayList<>();
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        String memId = array.getString(i);
                        // Empty ids are dropped, so an array of only empty strings ends in the
                        // empty-string reply below.
                        if (!TextUtils.isEmpty(memId)) {
                            memberIds.add(memId);
                        }
                    }
                    if (memberIds.size() > 0) {
                        // The store lookup runs off the calling thread. Any exception it throws is
                        // caught there and answered with an empty-string reply.
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    replyWithMembers(memberIds);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.callback("");
                                }
                            }
                        });
                    } else {
                        callback.callback("");
                    }
                } else {
                    callback.callback("");
                }
            } else {
                if ("hasMembers".equals(memberskey)) {
                    // The list is read from the preference key "memberskey", parsed with fastjson,
                    // then serialized again with Gson into the reply's data.
                    List<CallUser> data1 = JSON.parseArray(SharedPreferencesUtil.getString(YouPuApplication.getContext(), "memberskey", ""), CallUser.class);
                    Jmodel callBackResult = new Jmodel();
                    callBackResult.setData(GsonUtils.toJson(data1));
                    callback.callback(callBackResult.toJson());
                } else {
                    callback.callback("");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.callback("");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void release() {

    }

    private void replyWithMembers(List<String> idList) {
        List<String> primaryKeys = new ArrayList<>();
        for (int i = 0; i < idList.size(); i++) {
            // Each primary key is the member id joined to the current qzId with an underscore, for
            // example "123" with qzId 5 becomes "123_5".
            primaryKeys.add(idList.get(i) + "_" + UserInfoManager.getInstance().getQzId());
        }
        List<ContactsMember> datas = ContactsInjectManager.getInstance().queryByPrimaryKey(primaryKeys);
        // Only members found in the store are returned, so asking for three ids may yield fewer
        // entries, and null rows are skipped.
        if (datas != null && datas.size() > 0) {
            Jmodel callBackResult = new Jmodel();
            ArrayList<CallUser> caduList = new ArrayList<CallUser>();
            for (ContactsMember us : datas) {
                if (us == null) {
                    continue;
                }
                CallUser cadu = new CallUser();
                cadu.setMemberId(us.getMemberId());
                cadu.setName(us.getName());
                cadu.setAvatar(us.getAvatar());
                cadu.setNumber(us.getMobile());
                caduList.add(cadu);
            }
            callBackResult.setData(GsonUtils.toJson(caduList));
            callback.callback(callBackResult.toJson());
        } else {
            // A negative store version means no usable store, so the reply is empty rather than
            // "formNet".
            if (ContactsInjectManager.getInstance().getDBVersion() < 0) {
                callback.callback("");
                return;
            }
            // For example, muserId 42 with store version 3 gives the preference key
            // "sp_all_member_state_42_3". The flag is tracked per user and per store version.
            String key = UserInfoManager.getInstance().getMuserId() + "_" + ContactsInjectManager.getInstance().getDBVersion();
            String sp_key = "sp_all_member_state_" + key;
            boolean isFormServer = SharedPreferencesUtil.getBoolean(YouPuApplication.getContext(), sp_key, false);
            // The flag defaults to false, so a key that was never written produces "formNet".
            if (isFormServer == false) {
                callback.callback("formNet");
            } else {
                callback.callback("");
            }

        }
    }

}
