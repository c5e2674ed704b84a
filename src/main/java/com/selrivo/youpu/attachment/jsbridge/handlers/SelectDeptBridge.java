/*
 * Opens the department picker activity supplied by ContactsInjectManager and answers the web page
 * with the chosen departments. openDeptSelector builds an Intent from the parsed SelectDepts
 * request and starts it from the host fragment with request code 21. For that code,
 * onActivityResult reads the "data2" string list, turns each entry back into a DeptBean and calls
 * the callback once. The filter condition is handed over through the ContactSelectManager
 * singleton rather than through the Intent.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.SelectDepts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectDeptBridge extends BaseJsHandler {

    public SelectDeptBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView webBrowserView, JSONObject jsonObject) {
        SelectDepts selectDepts_req = GsonUtils.toObject(jsonObject.optString("parameters"), SelectDepts.class);
        openDeptSelector(webBrowserView, selectDepts_req);
    }


    @Override
    public void release() {

    }

    private void openDeptSelector(WebBrowserView webBrowserView, SelectDepts selectDepts) {
        Class selectContactsUI = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        // When no picker class is injected, the method returns and the page's callback is never
        // answered.
        if (selectContactsUI == null) {
            return;
        }
        Intent intent = new Intent(webBrowserView.getHostActivity(), selectContactsUI);
        intent.setAction("intent.action.dept");
        intent.putExtra("extra_select_group", SelectGroupData.SelectCategory.SELECT_DEPT.getIntValue());
        // The model is 1 unless multi is exactly "0", in which case it is 65536; 65536 sets
        // max_num to 1, while 1 sets it to Integer.MAX_VALUE.
        int model = (selectDepts == null || !"0".equals(selectDepts.getMulti())) ?
                1 : 65536;
        if (model == 65536) {
            intent.putExtra("max_num", 1);
        } else {
            intent.putExtra("max_num", Integer.MAX_VALUE);
        }
        intent.putExtra("model", model);
        if (selectDepts != null && !TextUtils.isEmpty(selectDepts.getNav_color())) {
            try {
                // An unreadable colour string is logged and nav_bg is left out.
                intent.putExtra("nav_bg", Color.parseColor(selectDepts.getNav_color()));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        if (selectDepts != null && !TextUtils.isEmpty(selectDepts.getNav_title())) {
            intent.putExtra("nav_title", selectDepts.getNav_title());
        }
        // An empty preselected list is treated like a missing one, so no selected extras are
        // added; when entries are present, extra_selected_del is always true.
        if (selectDepts != null && selectDepts.getSelect_list() != null && selectDepts.getSelect_list().size() != 0) {
            ArrayList<String> selectedList = new ArrayList<String>();
            for (DeptBean dept : selectDepts.getSelect_list()) {
                selectedList.add(GsonUtils.toJson(dept));
            }
            intent.putStringArrayListExtra("extra_selected_list", selectedList);
            intent.putExtra("extra_selected_del", true);
            intent.putExtra("selected_num", selectDepts.getSelect_list().size());
        }
        // The space id always comes from the current user, and the dept type is 0 when there is no
        // request.
        intent.putExtra("extra_space_id", UserInfoManager.getInstance().getQzId());
        intent.putExtra("extra_dept_type", selectDepts != null ? selectDepts.getDeptType() : 0);
        if (selectDepts != null && !TextUtils.isEmpty(selectDepts.getFilterCondition())) {
            ContactSelectManager.getInstance().setFilterCondition(selectDepts.getFilterCondition());
            intent.putExtra("has_filter_condition", 1);
        } else {
            // Setting null when no filter is given keeps a previous request's filter from carrying
            // over.
            ContactSelectManager.getInstance().setFilterCondition(null);
            intent.putExtra("has_filter_condition", 0);
        }
        webBrowserView.getHostFragment().startActivityForResult(intent, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any returned Intent is converted; a null Intent sends
        // nothing.
        if (requestCode == 21) {
            if (data == null) {
                return;
            }
            List<String> dataBack = data.getStringArrayListExtra("data2");
            List<DeptBean> response = new ArrayList<DeptBean>();
            // If data2 is missing, the NullPointerException is caught and an empty list is sent;
            // if a parse fails partway, the departments read before it are sent.
            try {
                for (int i = 0; i < dataBack.size(); i++) {
                    response.add(GsonUtils.toObject(dataBack.get(i), DeptBean.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Jmodel jmodel = new Jmodel();
            jmodel.setData(response);
            callback.callback(GsonUtils.toJson(jmodel));
        }
    }
}
