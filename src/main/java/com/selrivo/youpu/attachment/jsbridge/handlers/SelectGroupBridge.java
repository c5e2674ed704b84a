/*
 * Lets the web page pick a group through the group activity supplied by ContactsInjectManager and
 * answers with that single group. openGroupSelector starts the activity with type 1 and model 1
 * under request code 18. onActivityResult parses the "result" string into QunzuData and sends a
 * list that holds one map of gid, group_name and group_logo.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择群组
 */
public class SelectGroupBridge extends BaseJsHandler {
    public SelectGroupBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webBrowserView, JSONObject jsonObject) {
        // The request's parameters are ignored, and every call opens the same selector.
        openGroupSelector(webBrowserView);
    }

    @Override
    public void release() {

    }

    private void openGroupSelector(WebBrowserView webBrowserView) {
        Class groupUI = ContactsInjectManager.getInstance().getContactsGroupUIClass();
        // Without an injected group class the method returns and the page gets no answer.
        if (groupUI == null) {
            return;
        }
        Intent intent = new Intent(webBrowserView.getHostActivity(), groupUI);
        intent.putExtra("type", 1);
        intent.putExtra("model", 1);
        webBrowserView.getHostFragment().startActivityForResult(intent, 18);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 18:
                // A null Intent sends nothing back.
                if (data == null) {
                    break;
                }
                try {
                    QunzuData group = QunzuData.newInstance(data.getStringExtra("result"));
                    Jmodel jmodel = new Jmodel();
                    Map<String, Object> kv = new HashMap<String, Object>();
                    // Each value is concatenated with "" so it is sent as a string, and a null
                    // name or logo becomes "null".
                    kv.put("gid", group.getId() + "");
                    kv.put("group_name", group.getName() + "");
                    kv.put("group_logo", group.getGroupLogo() + "");
                    List<Object> list = new ArrayList<Object>();
                    list.add(kv);
                    jmodel.setData(list);
                    callback.callback(GsonUtils.toJson(jmodel));
                } catch (JSONException e) {
                    // A result string that QunzuData cannot parse is logged, and no reply is sent.
                    e.printStackTrace();
                }
                break;
        }
    }
}
