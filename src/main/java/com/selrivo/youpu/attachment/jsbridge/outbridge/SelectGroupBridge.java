/*
 * Opens the contacts group picker for a web page and returns the chosen groups. handle turns the
 * page's selectedList into QunzuData entries, which are passed as the already-selected groups. It
 * then starts the picker class supplied by ContactsInjectManager with request code 101.
 * onActivityResult maps the picker's QunzuData result back to OutGroupBean id and name pairs and
 * replies through the callback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutGroupBean;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择群组
 *
 * @ClassName: SelectGroupBridge
 */
public class SelectGroupBridge extends BaseJsHandler {
    public SelectGroupBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView webView, JSONObject data) {

        if (webView == null || data == null)
            return;

        // With the keys absent, multiple selection is on and the group type is 1.
        boolean multiple = data.optBoolean("multiple", true);
        int groupType = data.optInt("groupType", 1);

        List<QunzuData> lastSelectLst = new ArrayList<>();

        String selectedList = data.optString("selectedList");
        if (!StringUtils.isNullOrEmpty(selectedList)) {
            ArrayList<OutGroupBean> groupBeens = new ArrayList<>();
            try {
                // On a parse error, respond is called with code 400, but handle goes on.
                // groupBeens stays the empty list and the picker still opens.
                groupBeens = (ArrayList<OutGroupBean>) JSON.parseArray(selectedList, OutGroupBean.class);
            } catch (Exception e) {
                respond("400", e.toString(), null);
            }
            if (groupBeens != null && groupBeens.size() > 0) {
                for (int i = 0; i < groupBeens.size(); i++) {
                    if (groupBeens.get(i) == null)
                        continue;
                    String groudId = groupBeens.get(i).getGroupId();
                    String groupName = groupBeens.get(i).getGroupName();
                    try {
                        // Entries with an empty id or name, or the literal string "null", are
                        // skipped. The id must be an integer: "12" with "Team" gives QunzuData(12,
                        // Team), while "g12" calls respond with 400 and the loop moves on.
                        if (!TextUtils.isEmpty(groudId) && !"null".equals(groudId) && !TextUtils.isEmpty(groupName) && !"null".equals(groupName))
                            lastSelectLst.add(QunzuData.newInstance(Integer.parseInt(groudId), groupName));
                    } catch (JSONException | NumberFormatException e) {
                        respond("400", e.toString(), null);
                    }
                }
            }
        }

        // The picker class comes from ContactsInjectManager; if it is null, handle returns without
        // opening anything or replying.
        Class activity = ContactsInjectManager.getInstance().getContactsSelectQunzuUIClass();

        if (activity == null) {
            return;
        }

        Intent intent = new Intent(webView.getHostActivity(), activity);
        if (multiple) {
            // model_select 1 means multiple and 0 means single; group_type is passed as a string.
            intent.putExtra("model_select", 1);
        } else {
            intent.putExtra("model_select", 0);
        }
        intent.putExtra("group_type", String.valueOf(groupType));
        intent.putExtra("select_list", (Serializable) lastSelectLst);
        webView.getHostFragment().startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (101 == requestCode) {
            Jmodel jmodel = new Jmodel();

            // The result code is not checked, so a cancelled picker, or one with no "data2" list,
            // replies with an empty list.
            List<QunzuData> selectQunzu = data != null ? (List<QunzuData>) data.getSerializableExtra("data2") : null;
            if (selectQunzu == null || selectQunzu.size() == 0) {
                jmodel.setData(new ArrayList<String>());
                if (callback != null) {
                    callback.callback(GsonUtils.toJson(jmodel));
                }
                return;
            }
            List<OutGroupBean> list = new ArrayList<>();
            for (QunzuData group : selectQunzu) {
                OutGroupBean outGroup = new OutGroupBean();
                // Integer ids are turned back into strings, the same form as the groupId values
                // read from selectedList.
                outGroup.setGroupId(String.valueOf(group.getId()));
                outGroup.setGroupName(group.getName());
                list.add(outGroup);
            }
            jmodel.setData(list);
            if (callback != null) {
                callback.callback(GsonUtils.toJson(jmodel));
            }
        }
    }

    @Override
    public void release() {
        //do nothing
    }
}
