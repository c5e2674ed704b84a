/*
 * Starts a one-to-one call for contacts sent by the page, following the same flow as
 * MultiCallHandler. It maps the parameters to DuduSelectContacts and answers 400 for a missing or
 * empty list. It then requests CALL_PHONE: if granted, it hands the list to
 * SingleTalkingActivity.startGroupCall and sends toClose true; if refused, the page gets 405.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.Manifest;
import android.content.Intent;

import com.selrivo.dudu.activity.single.SingleTalkingActivity;
import com.selrivo.dudu.bean.DuduSelectContacts;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SingleCallHandler extends BaseJsHandler {

    public SingleCallHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject jsonObject) {
        // A null view or request returns without any reply to the page.
        if (view == null || jsonObject == null)
            return;

        final DuduSelectContacts contacts = GsonUtils.toObject(jsonObject.optString("parameters"), DuduSelectContacts.class);
        if (contacts == null || CollectionsUtil.isListEmpty(contacts.getSelectList())) {
            respond("400",null,null);
            return;
        }
        ((MFragmentActivity) view.getHostActivity()).requestPermission(19, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                if (grantedPermissions != null && grantedPermissions.length > 0) {
                    startSingleCall(view,contacts);
                }else{
                    respond("405",null,null);
                }
            }
        });
    }

    public void startSingleCall(WebBrowserView view,DuduSelectContacts contacts){
        // The whole select list is passed on unchanged.
        SingleTalkingActivity.startGroupCall(view.getHostFragment(),contacts.getSelectList());
        Jmodel jsonModel = new Jmodel();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("toClose",true);
        // data is the JSON string {"toClose":true}, sent right after the call screen is started.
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
