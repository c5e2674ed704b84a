/*
 * Lets a web page start a call with one member it names. handle parses a single User from
 * "parameters". If the logged-in account has a bound phone, the injected contact picker opens with
 * that user as the only choice. Otherwise BindPhoneActivity opens first, and the picker is
 * reopened when request 25 returns. When the picker answers on request 19, each returned contact
 * with a mobile or landline number becomes a TalkMember, and TalkCallActivity starts with them.
 * The context and selectedUsers fields carry state into the later onActivityResult calls, so
 * handle must run first.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.app.talk.TalkCallActivity;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.selrivo.youpu.bind.BindPhoneActivity;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参照 SelectUsersBridge
 * 1.选中一个成员并打电话
 */
public class SelectUserBridge extends BaseJsHandler {


    /**
     * Browser from the latest handle call. Every later launch and result step reads its host
     * fragment and activity from here, and the field is null until handle runs.
     */
    private WebBrowserView context;

    public SelectUserBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject params) {
        this.context = context;
        // If Gson yields no User, selectUser drops the request and the page gets no reply.
        User user = GsonUtils.toObject(params.optString("parameters"), User.class);
        selectUser(callback, user);
    }

    private void selectUser(WVJBWebViewClient.WVJBResponseCallback callback, User user) {
        if (user == null) {
            return;
        }
        List<User> users = new ArrayList<User>();
        users.add(user);
        selectUsers(callback, users);
    }

    /**
     * Replaced on each request, and kept so the picker can be rebuilt with the same user after the
     * bind screen returns on request 25.
     */
    List<User> selectedUsers = new ArrayList<User>();

    private void selectUsers(WVJBWebViewClient.WVJBResponseCallback callback, List<User> users) {
        this.selectedUsers = users;
        // 1.判断账号绑定
        UserData user = UserInfoManager.getInstance().getUserInfo();
        // With no logged-in user, neither branch runs and the request ends silently.
        if (user != null && user.isPhoneBind()) {
            openContactPicker(users);
        } else if (user != null) {
            if (context.getHostFragment() == null) {
                return;
            }

            // Request code 25 routes this screen's return to onActivityResult. That branch reopens
            // the picker without checking resultCode, so it opens whether or not binding
            // succeeded.
            BindPhoneActivity.startBindPhoneFromFragment(context.getHostFragment(), false, user.getMobilePhone(), "dudu", true, 25);
        }
    }

    private void openContactPicker(List<User> users) {
        if (context.getHostFragment() == null || context.getHostActivity() == null) {
            return;
        }
        Class<?> selClz = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (selClz == null) {
            return;
        }
        Intent intent = new Intent(context.getHostActivity(), selClz);
        intent.setAction("intent.action.talk");
        intent.putExtra("model", 1);
        intent.putExtra("max_num", 9);
        // Each user becomes a UserData JSON string, the form passed in "selectable_contacts". A
        // user whose conversion throws is skipped.
        ArrayList<String> selectable = new ArrayList<>();
        for (User u : users) {
            try {
                selectable.add(UserData.newInstance(u.getMemberId(), u.getMobile(), u.getName(), u.getAvatar()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 传递允许的人员/组
        if (selectable.size() == 0) {
            // If no user could be converted, the picker is not opened and nothing is reported
            // back.
            return;
        }

        intent.putStringArrayListExtra("selectable_contacts", selectable);

        ArrayList<String> selectedList = new ArrayList<>();
        // 2.过滤自己
        selectedList.add(UserInfoManager.getInstance().getUserInfo().toString());
        // The preselected list holds the logged-in user's own UserData string and nothing else.
        intent.putStringArrayListExtra("extra_selected_list", selectedList);
        intent.putExtra("extra_selected_del", false);
        intent.putExtra("selected_num", 1); //必须选中1人
        // Request code 19 ties the picker's answer to the branch in onActivityResult that starts
        // the call.
        context.getHostFragment().startActivityForResult(intent, 19);
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (25 == requestCode) {
            if (selectedUsers != null) {
                openContactPicker(selectedUsers);
            }
        } else if (19 == requestCode) {
            if (data == null) {
                return;
            }
            // The picker returns the chosen contacts under "data2" as UserData JSON strings, which
            // are parsed back below. A missing or empty list ends handling.
            ArrayList<String> callers = data.getStringArrayListExtra("data2");
            if (callers == null) {
                return;
            }
            if (callers.size() == 0) {
                return;
            }
            UserData userData;
            try {
                ArrayList<TalkMember> dis = new ArrayList<>();
                for (String caller : callers) {
                    TalkMember mb = new TalkMember();
                    userData = UserData.newInstance(caller);
                    // Only contacts whose phone passes Util.isMobileNum or Util.isTelNum become
                    // call members. Each member takes the first avatar and member type 0.
                    if (Util.isMobileNum(userData.getMobilePhone()) || Util.isTelNum(userData.getMobilePhone())) {
                        mb.setId(userData.getId());
                        mb.setName(userData.getName());
                        mb.setAvatar(userData.getAvatars()[0]);
                        mb.setPhone(userData.getMobilePhone());
                        mb.setMemberType(0);
                        dis.add(mb);
                    }
                }
                // If every contact was filtered out, no call screen opens.
                if (dis.size() == 0) {
                    return;
                }
                if (context.getHostActivity() == null) {
                    return;
                }

                // The call screen is started from the host activity with no request code, so no
                // result returns to this handler.
                Intent intent = new Intent(context.getHostActivity(), TalkCallActivity.class);
                intent.putExtra("model", 1);
                intent.putParcelableArrayListExtra("members", dis);
                context.getHostActivity().startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
