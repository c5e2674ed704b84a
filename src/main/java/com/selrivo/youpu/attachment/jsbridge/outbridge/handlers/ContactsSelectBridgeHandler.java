/*
 * Lets a web page open the host app's contact picker and get back the chosen person as JSON.
 * handle reads an optional group id and launches the injected picker activity from the host
 * fragment with request code 20. onActivityResult builds a User from the returned name and id,
 * wraps it in a Jmodel, and sends the JSON through the callback held by the base class.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.User;

import org.json.JSONObject;

public class ContactsSelectBridgeHandler extends BaseJsHandler {

    public ContactsSelectBridgeHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView v, JSONObject data) {
        // Missing data, a missing gid or a non-numeric gid all yield 0, which opens the picker
        // without group mode.
        int gid = data != null ? data.optInt("gid", 0) : 0;
        openContactsSelect(v, gid);
    }

    public void openContactsSelect(final WebBrowserView v, int groupId) {
        Class contactsSelectClass = ContactsInjectManager.getInstance().getContactsSelectUIClass();

        // With no picker class injected, the method returns silently and the page never receives a
        // callback.
        if (contactsSelectClass == null) {
            return;
        }

        Intent intent = new Intent(v.getHostActivity(), contactsSelectClass);
        intent.putExtra("nav_title", YouPuApplication.getContext().getString(R.string.select_contact));
        intent.putExtra("model", 65536);
        intent.putExtra("group_show_mode", 3);
        // Only a positive id switches the intent to the group transfer action and adds groupid.
        // Zero or a negative id keeps plain selection.
        if (groupId > 0) {
            intent.setAction("intent.action.group.transfer");
            intent.putExtra("groupid", groupId);
        }
        intent.putExtra("from_feed", true);
        // Started from the host fragment with request code 20, which is the code onActivityResult
        // matches.
        v.getHostFragment().startActivityForResult(intent, 20);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 20) {
            // A result without data, such as a cancelled picker, sends nothing back to the page.
            if (data == null) {
                return;
            }
            String name = data.getStringExtra("result_name");
            // A missing result_id becomes member id 0.
            int userId = data.getIntExtra("result_id", 0);
            User user = new User();
            user.setName(name);
            user.setMemberId(userId);
            Jmodel jmodel = new Jmodel();
            jmodel.setData(user);
            this.callback.callback(GsonUtils.toJson(jmodel));
        }
    }

    @Override
    public void release() {
    }
}
