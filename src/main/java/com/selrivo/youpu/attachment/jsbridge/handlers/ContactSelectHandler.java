/*
 * Lets a web page pick a contact and returns the chosen person to it. handle reads an optional
 * group id and passes it to openContactPicker. That method builds an Intent for the picker class
 * registered with ContactsInjectManager and starts it from the host fragment with request code 20.
 * onActivityResult then wraps the returned name and id in a User inside a Jmodel and sends it as
 * JSON through the stored callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.User;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import org.json.JSONObject;

/**
 * 选人器JSBridge
 */
public class ContactSelectHandler extends BaseJsHandler {
    public ContactSelectHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView bridge, JSONObject object) {
        JSONObject parameters = object.optJSONObject("parameters");
        // gid stays 0 when "parameters" is missing or has no "gid".
        int gid = 0;
        if (parameters != null) {
            gid = parameters.optInt("gid", 0);
        }
        openContactPicker(bridge, gid);
    }

    public void openContactPicker(WebBrowserView bridge, int gid) {
        // The activity is needed to build the Intent, and the fragment to start it so the result
        // comes back here.
        if (bridge.getHostActivity() == null || bridge.getHostFragment() == null) {
            return;
        }
        Class<?> pClazz = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        // With no registered picker class the call ends without any reply to the page.
        if (pClazz == null) {
        	return;
        }
        Intent intent = new Intent(bridge.getHostActivity(), pClazz);
        String title = YouPuApplication.getContext().getString(R.string.select_contact);
        intent.putExtra("nav_title", title);
        intent.putExtra("model", 65536);
        intent.putExtra("group_show_mode", 3);

        // Only a positive id switches to group transfer; 0 or -1 opens the plain picker without
        // "groupid".
        if (gid > 0) {
            intent.setAction("intent.action.group.transfer");
            intent.putExtra("groupid", gid);
        }

        intent.putExtra("from_feed", true);
        // Request code 20 must match the check in onActivityResult, or the pick is ignored.
        bridge.getHostFragment().startActivityForResult(intent, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 20) {
            // A null Intent sends nothing back to the page.
            if (intent == null) {
                return;
            }
            String name = intent.getStringExtra("result_name");
            // A missing "result_id" gives member id 0.
            int id = intent.getIntExtra("result_id", 0);

            User user = new User();
            user.setName(name);
            user.setMemberId(id);

            Jmodel jmodel = new Jmodel();
            jmodel.setData(user);

            callback.callback(GsonUtils.toJson(jmodel));
        }
    }

    @Override
    public void release() {

    }
}
