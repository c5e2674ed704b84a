/*
 * Lets the page pick contacts in the shared contact selector and returns the accumulated list.
 * startSelection turns any preselected CallUsers, plus the current user, into ISelectUser entries.
 * It registers them with ContactsSelectHelper through selectUsers, then dispatches SELECT_CONTACTS
 * to open the picker. The helper's callback leads to onUsersSelected, which converts the picks
 * back to CallUsers and sends selectedUsers to the page. selectedUsers is instance state: it
 * starts from the preselected list and grows with each pick.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.bean.DuduSelectContacts;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SelectBean;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SelectContactsHandler extends BaseJsHandler {
    // 选人id
    private String selectId = "";
    //选人请求唯一id
    private String requestId = "";
    /**
     * Created on the first selectUsers call and reused after that.
     */
    private ContactsSelectHelper selectHelper;
    /**
     * Filled from the page's preselected list in startSelection and extended in onUsersSelected;
     * it is sent whole with every reply.
     */
    private List<CallUser> selectedUsers = new ArrayList<>();

    public SelectContactsHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject jsonObject) {
        startSelection(view,GsonUtils.toObject(jsonObject.optString("parameters"),DuduSelectContacts.class));
    }

    public void startSelection(final WebBrowserView view, final DuduSelectContacts contacts) {

        Bundle bundle = new Bundle();
        // A millisecond timestamp that is passed both in the bundle and to selectUsers, so both
        // use the same selector id.
        String selectId = System.currentTimeMillis() + "";
        List<ISelectUser> users = new ArrayList<>();
        if (contacts != null && contacts.getSelectList() != null) {
            // Recorded before the picker opens, so a pick with no users still returns these.
            selectedUsers.addAll(contacts.getSelectList());
            for (CallUser select : contacts.getSelectList()) {
                ISelectUser iSelectUser = new ISelectUser() {
                    @Override
                    public String getId() {
                        return select.getMemberId();
                    }

                    @Override
                    public String getName() {
                        return select.getName();
                    }

                    @Override
                    public String getAvatar() {
                        return select.getAvatar();
                    }

                    @Override
                    public MType getType() {
                        return MType.USER;
                    }
                };
                users.add(iSelectUser);
            }
        }
        //需要把自已加入选人列表
        users.add(new ISelectUser() {
            @Override
            public String getId() {
                return UserInfoManager.getInstance().getMuserId() + "";
            }

            @Override
            public String getName() {
                return UserInfoManager.getInstance().getUserName();
            }

            @Override
            public String getAvatar() {
                return UserInfoManager.getInstance().getAvatar();
            }

            @Override
            public MType getType() {
                return MType.USER;
            }
        });

        // A multi value of "0" gives model 65536, under which onUsersSelected keeps only the first
        // pick. Any other value, including null contacts, gives 1, which keeps every pick.
        int model = contacts != null && "0".equals(contacts.getMulti()) ? 65536 : 1;
        bundle.putInt("model", model);
        if(contacts != null && contacts.getSelectList() != null){
            bundle.putInt("selected_num",contacts.getSelectList().size());
        }
        // A max_num of 0, or no contacts at all, falls back to 9.
        bundle.putInt("max_num", contacts != null && 0 != contacts.getMax_num() ? contacts.getMax_num() : 9);
        bundle.putInt("extra_scope", 0);
        bundle.putString("extra_selector_id", selectId);
        selectUsers(selectId, model, users);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, view.getContext(), bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // Request code 1; onActivityResult here does nothing, so the reply comes only
                // through the helper callback.
                view.getHostFragment().startActivityForResult(intent, 1);
            }
        });
    }

    protected void selectUsers(String selectId, final int model, List<ISelectUser> users) {
        if (selectHelper == null) {
            selectHelper = new ContactsSelectHelper();
        }

        this.selectId = selectId;
        // Each call gets a new timestamp request id, and both ids are kept in fields.
        requestId = System.currentTimeMillis() + "";
        selectHelper.startSelectUser(5, this.selectId, requestId, users, model, new ICallback() {
            @Override
            public void onResult(Object o) {
                // Unchecked cast: the helper must deliver a List of ISelectUser.
                List<ISelectUser> users = (List<ISelectUser>) o;
                onUsersChosen(users);
            }

            public void onUsersChosen(List<ISelectUser> users) {
                onUsersSelected(model, users);
            }
        });
    }

    protected void onUsersSelected(int model, List<ISelectUser> users) {
        Jmodel jsonModel = new Jmodel();
        // When nothing is picked, the page still gets selectedUsers, which holds the preselected
        // users.
        if (users == null || users.size() == 0) {
            jsonModel.setData(selectedUsers);
            if (callback != null){
                callback.callback(GsonUtils.toJson(jsonModel));
            }
            return;
        }
        ArrayList<CallUser> modelList = new ArrayList<>();
        // Model 1 casts every pick to SelectBean.UserBean and drops repeats using equals. Other
        // models take only the first pick as a SimpleSelectUser, with no phone or qzId.
        if (model == 1) {
            List<SelectBean.UserBean> userList = new ArrayList<>();
            for (ISelectUser user : users) {
                SelectBean.UserBean simpleSelectUser = (SelectBean.UserBean) user;
                if (!userList.contains(simpleSelectUser)) {
                    userList.add(simpleSelectUser);
                }
            }
            for (SelectBean.UserBean selectUser : userList) {
                CallUser callUser = new CallUser();
                callUser.setMemberId(selectUser.getId());
                callUser.setName(selectUser.getName());
                callUser.setAvatar(selectUser.getAvatar());
                callUser.setNumber(selectUser.getMobilePhone());
                callUser.setQzId(selectUser.getQzId());
                modelList.add(callUser);
                // Older entries with this phone number are removed, so after the append below the
                // person appears once. For example, an entry with number 123 that is already
                // listed is replaced by the new pick.
                if(!TextUtils.isEmpty(selectUser.getMobilePhone())){
                    removeUserByNumber(selectUser.getMobilePhone());
                }
            }
        }else{
            SimpleSelectUser selectUser = (SimpleSelectUser) users.get(0);
            CallUser callUser = new CallUser();
            callUser.setMemberId(selectUser.getId());
            callUser.setName(selectUser.getName());
            callUser.setAvatar(selectUser.getAvatar());
            modelList.add(callUser);
        }
        // New picks go after the older entries that remain; picks from the single-user path are
        // appended as they are.
        selectedUsers.addAll(modelList);
        jsonModel.setData(selectedUsers);
        if (callback != null){
            callback.callback(GsonUtils.toJson(jsonModel));
        }
    }

    public void removeUserByNumber(String number) {
        Iterator<CallUser> iterator = selectedUsers.iterator();
        while (iterator.hasNext()) {
            CallUser user = iterator.next();
            // equals is called on the argument, so users with a null number are simply skipped;
            // the caller only passes non-empty numbers.
            if (number.equals(user.getNumber())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
