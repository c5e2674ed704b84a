/*
 * Lets a page pick one or more contacts, optionally with some already selected, and returns them
 * as Jmodel JSON. handle reads "multiple" to choose model 0x1 or 0x10000 and turns "selectedList"
 * into Gson strings for the selector. It sets the title and scope, registers a result callback
 * through startSelect with a timestamp selector id, then dispatches SELECT_CONTACTS and starts the
 * returned intent from the host fragment. The helper's result reaches sendSelectedUsers, which
 * builds OutMember entries and writes the JSON straight to callback rather than through respond. A
 * null or empty selection still sends a Jmodel whose data is an empty list.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutMember;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择联系人
 */
public class SelectContactsBridge extends BaseJsHandler {

    private String selectorId = "";
    private String selectorTimestamp = "";
    private ContactsSelectHelper selectHelper;


    public SelectContactsBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject object) {
        // Null input returns without any reply to the page.
        if (view == null || object == null) {
            return;
        }
        Bundle bundle = new Bundle();
        String selector_id = String.valueOf(System.currentTimeMillis());
        boolean mul = object.optBoolean("multiple", true);
        // "multiple" defaults to true, giving 0x1; sending false gives 0x10000 (65536).
        int type = mul ? 0x1 : 0x10000;
        String title = object.optString("navTitle");
        String seletedList = object.optString("selectedList");
        ArrayList<String> list = new ArrayList<>();
        // The preselection keys go into the Bundle only when selectedList is a non-empty string.
        if (!StringUtils.isNullOrEmpty(seletedList)) {
            ArrayList<OutMember> l = new ArrayList<>();
            // If parsing throws, l stays the empty list created above, so the Bundle gets an empty
            // list and selected_num 0.
            try {
                l = (ArrayList<OutMember>) JSON.parseArray(seletedList, OutMember.class);
            } catch (Exception e) {

            }
            if (l != null && l.size() > 0) {
                for (int i = 0; i < l.size(); i++) {
                    OutMember m1 = l.get(i);
                    // Each member is first converted with changeTalkMember and then serialized to
                    // a JSON string, because the selector receives a list of strings.
                    list.add(GsonUtils.toJson(OutMember.changeTalkMember(m1)));
                }
            }
            bundle.putSerializable("extra_selected_list", list);
            bundle.putBoolean("extra_selected_del", true);
            bundle.putInt("selected_num", list.size());
        }

        bundle.putInt("model", type);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("nav_title", title);
        }
        bundle.putInt("extra_scope", 0);
        bundle.putString("extra_selector_id", selector_id);
        // The callback is registered before the selector is dispatched. The helper gets no
        // preselected users; the preselection travels only in the Bundle.
        startSelect(selector_id, type, null);

        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, view.getContext(),
                bundle, new IJumpCallBack() {
                    @Override
                    public void onJump(Intent intent) {
                        view.getHostFragment().startActivityForResult(intent, 1);
                    }
                });
    }

    //选择联系人
    protected void startSelect(String selectorId, final int model, List<ISelectUser> selectedUsers) {
        // The helper is created once and reused by later calls on this handler instance.
        if (selectHelper == null) {
            selectHelper = new ContactsSelectHelper();
        }
        this.selectorId = selectorId;
        // A fresh timestamp is taken on each selection and passed to the helper together with the
        // selector id.
        this.selectorTimestamp = String.valueOf(System.currentTimeMillis());
        selectHelper.startSelectUser(5, this.selectorId, this.selectorTimestamp, selectedUsers,
                model, new ICallback<List<ISelectUser>>() {
                    @Override
                    public void onResult(List<ISelectUser> selectUsers) {
                        onUsersSelected(selectUsers);
                    }

                    public void onUsersSelected(List<ISelectUser> selectedUsers) {
                        sendSelectedUsers(model, selectedUsers);
                    }
                });
    }

    protected void sendSelectedUsers(int model, List<ISelectUser> selectedUsers) {
        Jmodel jmodel = new Jmodel();
        // The page always gets an answer: a null or empty selection is sent as {"data":[]}-style
        // Jmodel JSON, and this path returns before the helper is cleared.
        if (selectedUsers == null || selectedUsers.size() == 0) {//空的也要回调给用户
            jmodel.setData(new ArrayList());
            if (callback != null)
                callback.callback(GsonUtils.toJson(jmodel));
            return;
        }

        List<OutMember> outMemberList = new ArrayList<>();
        // Every model other than 1, including the 0x10000 set for single choice, takes this
        // branch. It keeps only the first user and expects a SimpleSelectUser.
        if (model != 1) {
            SimpleSelectUser simple = (SimpleSelectUser) selectedUsers.get(0);
            OutMember member = new OutMember();
            member.setUserName(simple.getName());
            member.setUserId(simple.getId());
            member.setMobile(simple.getMobile());
            member.setAvatar(simple.getAvatar());
            outMemberList.add(member);
        } else {
            List<SelectBean.UserBean> userListAll = new ArrayList<>();
            // In model 1 every entry is cast to SelectBean.UserBean. Duplicates are dropped
            // through contains, which relies on UserBean's equals, so a user returned twice yields
            // one OutMember.
            for (ISelectUser selectUser : selectedUsers) {
                SelectBean.UserBean tMember = (SelectBean.UserBean) selectUser;
                if (!userListAll.contains(tMember)) {
                    userListAll.add(tMember);
                }
            }

            for (SelectBean.UserBean m : userListAll) {
                OutMember member = new OutMember();
                member.setUserName(m.getName());
                member.setUserId(m.getId());
                // The multi-select path reads getMobilePhone, while the single path reads
                // getMobile from SimpleSelectUser.
                member.setMobile(m.getMobilePhone());
                member.setAvatar(m.getAvatar());
                outMemberList.add(member);
            }
        }

        jmodel.setData(outMemberList);
        if (callback != null)
            callback.callback(GsonUtils.toJson(jmodel));
        // The helper is cleared only after a non-empty selection has been sent.
        if (selectHelper != null) {
            selectHelper.clear();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
