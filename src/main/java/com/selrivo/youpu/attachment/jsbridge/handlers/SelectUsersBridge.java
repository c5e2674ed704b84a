/*
 * Lets a web page start a call with members chosen from a list it supplies. handle reads the
 * "users" value inside "parameters" into User objects and keeps them. If the logged-in account has
 * a bound phone, the injected contact picker opens with those users as the choices. Otherwise
 * BindPhoneActivity opens first, and its return on request 25 rebuilds the picker from the saved
 * list. The picker's reply on request 19 becomes TalkMember entries for contacts with a mobile or
 * landline number, and TalkCallActivity is started from the host fragment.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;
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

public class SelectUsersBridge extends BaseJsHandler {
    /**
     * Set by handle and read by every later step, including onActivityResult, so it is null until
     * handle has run.
     */
    private WebBrowserView context;

    /**
     * The users offered in the picker, saved so the picker can be rebuilt after the bind screen
     * returns.
     */
    private List<User> users;

    public SelectUsersBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView context, JSONObject params) {
        this.context = context;
        // Requires a "parameters" object. Its "users" value may be a JSON array or a string
        // holding one, since optString turns an array into its JSON text.
        JSONObject t = params.optJSONObject("parameters");
        List<User> users = GsonUtils.toObject(t.optString("users"), new TypeToken<List<User>>() {
        }.getType());
        selectUsers(callback, users);
    }

    private void selectUsers(WVJBWebViewClient.WVJBResponseCallback callback, List<User> users) {
        this.users = users;
        // 1.判断账号绑定
        UserData user = UserInfoManager.getInstance().getUserInfo();
        // With no logged-in user, neither branch runs and nothing is reported back.
        if (user != null && user.isPhoneBind()) {
            openContactPicker(users);
        } else if (user != null) {
            // Both hosts are required here, even though only the fragment is used to launch.
            if (context.getHostFragment() == null || context.getHostActivity() == null) {
                return;
            }
            // Request code 25 ties this launch to the branch in onActivityResult that reopens the
            // picker. resultCode is not consulted there.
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
        ArrayList<String> selectable = new ArrayList<>();
        // Each supplied user becomes a UserData JSON string for the picker, and any user whose
        // conversion throws is skipped. For example, three users with one failure offer two
        // choices.
        for (User u : users) {
            try {
                selectable.add(UserData.newInstance(u.getMemberId(), u.getMobile(), u.getName(), u.getAvatar()).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // 传递允许的人员/组
        if (selectable.size() == 0) {
            // With no convertible users, the picker is not opened and the page gets no reply.
            return;
        }

        intent.putStringArrayListExtra("selectable_contacts", selectable);

        ArrayList<String> selectedList = new ArrayList<>();
        // 2.过滤自己
        selectedList.add(UserInfoManager.getInstance().getUserInfo().toString());
        intent.putStringArrayListExtra("extra_selected_list", selectedList);
        intent.putExtra("extra_selected_del", false);
        intent.putExtra("selected_num", 1); //必须选中1人
        // The answer comes back on request 19, handled below.
        context.getHostFragment().startActivityForResult(intent, 19);
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(25 == requestCode){
            if (users != null) {
                openContactPicker(users);
            }
        } else if (19 == requestCode) {
            if (data == null) {
                return;
            }
            // The chosen contacts come back under "data2" as UserData JSON strings. A missing or
            // empty list ends handling.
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
                    // Only contacts whose phone passes the mobile or landline check are added.
                    // Each takes the first avatar and member type 0.
                    if (Util.isMobileNum(userData.getMobilePhone()) || Util.isTelNum(userData.getMobilePhone())) {
                        mb.setId(userData.getId());
                        mb.setName(userData.getName());
                        mb.setAvatar(userData.getAvatars()[0]);
                        mb.setPhone(userData.getMobilePhone());
                        mb.setMemberType(0);
                        dis.add(mb);
                    }
                }
                // If every contact was filtered out, the call screen is not opened.
                if (dis.size() == 0) {
                    return;
                }
                if (context.getHostFragment() == null || context.getHostActivity() == null) {
                    return;
                }

                Intent intent = new Intent(context.getHostActivity(), TalkCallActivity.class);
                intent.putExtra("model", 1);
                intent.putParcelableArrayListExtra("members", dis);
                // The call screen is started from the host fragment with no request code, so
                // nothing returns to this handler.
                context.getHostFragment().startActivity(intent);
            } catch (JSONException e) {
                // A parse failure on any one contact abandons the whole call; it is only printed.
                e.printStackTrace();
            }
        }
    }
}
