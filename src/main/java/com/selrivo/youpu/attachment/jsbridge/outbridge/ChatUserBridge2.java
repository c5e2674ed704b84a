/*
 * Opens a one-to-one chat with a contact picked in the contact selector. handle builds a Bundle
 * with model 0x10000, scope 0 and a selector id made from the current milliseconds. It passes the
 * same id to startSelect, which registers a result callback on a ContactsSelectHelper, and then
 * dispatches SELECT_CONTACTS and starts the returned intent from the host fragment with request
 * code 1. When the helper reports a selection, chatWithUser checks it, opens the chat through
 * ContactsClickListenerUtil and responds "0", or responds "1" with a reason.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.contacts.util.ContactsClickListenerUtil;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * 聊天（单聊）
 */
public class ChatUserBridge2 extends BaseJsHandler {
    private String selectorId = "";
    private String selectorTimestamp = "";
    private ContactsSelectHelper selectHelper;

    public ChatUserBridge2(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView view, JSONObject object) {
        Bundle bundle = new Bundle();
        // The same timestamp string goes into the Bundle and to startSelect, so the selector
        // screen and the registered callback share one id.
        String selector_id = String.valueOf(System.currentTimeMillis());
        int model = 0x10000;
        bundle.putInt("model", model);
        bundle.putString("extra_selector_id", selector_id);
        bundle.putInt("extra_scope", 0);
        // The result callback is registered before the selector is dispatched. The parameters
        // object is not read here.
        startSelect(view, selector_id, model, null);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, view.getContext(),
                bundle, new IJumpCallBack() {
                    @Override
                    public void onJump(Intent intent) {
                        view.getHostFragment().startActivityForResult(intent, 1);
                    }
                });
    }

    //选择联系人:
    protected void startSelect(final WebBrowserView view, String selectorId, final int model, List<ISelectUser> selectedUsers) {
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

                    // A helper method inside the anonymous callback; it is called only from
                    // onResult and passes the captured view and model on.
                    public void onUsersSelected(List<ISelectUser> selectedUsers) {
                        chatWithUser(view, model, selectedUsers);
                    }
                });
    }

    protected void chatWithUser(WebBrowserView view, int model, List<ISelectUser> selectedUsers) {
        // An empty or null selection is reported as code "1" with a message, not as an error
        // status.
        if (selectedUsers == null || selectedUsers.size() == 0) {
            respond("1", "Not select user", null);
            return;
        }
        // Only the first selected user is used; any further users are ignored.
        if (selectedUsers.get(0) == null || TextUtils.isEmpty(selectedUsers.get(0).getId())) {
            respond("1", "Not select user", null);
            return;
        }

        String userId = selectedUsers.get(0).getId();
        // For example, if the current user id is 42 and the picked id is "42", a toast is shown
        // and "1" is returned instead of opening a chat.
        if (JUMPHelper.safeParseInt(userId) == UserInfoManager.getInstance().getMuserId()) {
            ToastUtil.showToast(view.getHostActivity(), YouPuApplication.getContext().getString(R.string.cannot_chat_self));
            respond("1", "Cannot chat with yourself", null);
            return;
        }

        // The id is parsed again with the same helper before the chat screen is opened.
        ContactsClickListenerUtil.chatUser(view.getHostActivity(), JUMPHelper.safeParseInt(userId));
        respond("0", "", null);
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
