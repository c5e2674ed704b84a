/*
 * Starts a multi-party call for contacts sent by the page. handle maps the parameters to
 * DuduSelectContacts and answers 400 when the list is missing or empty. It then requests
 * CALL_PHONE: if granted, startMultiCall opens MultiTalkingActivity and sends toClose true; if
 * refused, the page gets 405.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.Manifest;
import android.content.Intent;

import com.selrivo.dudu.activity.multi.MultiTalkingActivity;
import com.selrivo.dudu.bean.DuduSelectContacts;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MultiCallHandler extends BaseJsHandler {

    public MultiCallHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject jsonObject) {
        // A null view or request returns without any reply to the page.
        if (view == null || jsonObject == null)
            return;

        // parameters is read as a string and parsed by Gson; a missing field gives an empty string
        // to parse.
        final DuduSelectContacts contacts = GsonUtils.toObject(jsonObject.optString("parameters"), DuduSelectContacts.class);
        if (contacts == null || contacts.getSelectList() == null || contacts.getSelectList().size() <= 0) {
            respond("400",null,null);
            return;
        }
        ((MFragmentActivity) view.getHostActivity()).requestPermission(19, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                // Any granted entry counts as success, because only CALL_PHONE was requested.
                if (grantedPermissions != null && grantedPermissions.length > 0) {
                    startMultiCall(view,contacts);
                }else{
                    respond("405",null,null);
                }
            }
        });

    }

    public void startMultiCall(WebBrowserView view, DuduSelectContacts contacts){
        Intent intent = new Intent(view.getHostActivity(), MultiTalkingActivity.class);
        // The list is stored as Serializable, so its runtime type must implement that interface.
        intent.putExtra("extra_seleted_callusers", (Serializable) contacts.getSelectList());
        intent.putExtra("dudu_type", 10);
        if (view != null){
            view.getHostFragment().startActivityForResult(intent, 10);
        }
        Jmodel jsonModel = new Jmodel();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("toClose",true);
        // data is the JSON string {"toClose":true}, not an object, and it is sent as soon as the
        // activity starts, without waiting for its result.
        jsonModel.setData(GsonUtils.toJson(dataMap));
        callback.callback(jsonModel.toJson());
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
