/*
 * Implements the chat module's injection interface. Most calls are forwarded to IM SDK singletons,
 * ProjectionManager or share and search helpers, and several methods return the Activity classes
 * the chat module launches. A group-member lookup passes a ChatGroupMembersCallback built with
 * this adapter, which calls back into toUserData for each member. Subscribing to a public account
 * wraps the caller's callback, so a successful subscription opens the chat screen before the
 * caller is told. The class holds no fields; all shared state is reached through the singletons it
 * calls.
 */
package com.selrivo.youpu.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.ChatGroupInfoActivity;
import com.galnovex.sns.im.activity.GroupCardActivity;
import com.galnovex.sns.im.activity.GroupCreateActivity;
import com.galnovex.sns.im.activity.GroupCreateSelectPresenter;
import com.galnovex.sns.im.activity.PubAccountInfoActivity;
import com.galnovex.sns.im.activity.search.SearchHistoryManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.IGroupCreateSelect;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.listener.ShareCustomClickManager;
import com.galnovex.sns.im.manager.ChatIMApiManager;
import com.galnovex.sns.im.manager.ESNUIRouterHelper;
import com.galnovex.sns.im.manager.PubAccountManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.presenter.CheatReportPresenter;
import com.galnovex.sns.im.util.AntiCheatManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Chat module injection
 */
final class IMInjectionAdapter implements IMInjectManager.Injection {

    @Override
    public void replaceAppUrl(String code, String id, final ICallback<String> callback) {
        // The URL lookup is asynchronous. Only a successful result, cast to String, reaches the
        // caller: onError and onProgress pass nothing on.
        ESNUIRouterHelper.getInstance().getThridAppUrl(code, id, new YYIMCallBack() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess(Object object) {
                dispatchUrl((String) object);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            // callback is invoked without a null check, so callers must supply one.
            public void dispatchUrl(String url) {
                callback.onResult(url);
            }
        });

    }

    @Override
    public void startProjection(Context context, boolean activity, YYMessage msg) {
        ProjectionManager.getInstance().startProjectionWithMessage(context, activity, msg);
    }

    @Override
    public void bindDevice(Map<String, String> deviceIDs, YYIMSimpleCallBack callBack) {
        // These are static calls, unlike the instance calls used to start and stop projection. The
        // SDK callback is passed through unchanged.
        ProjectionManager.bindDevices(deviceIDs, callBack);
    }

    @Override
    public void unbindDevice(Map<String, String> deviceIDs, YYIMSimpleCallBack callBack) {
        ProjectionManager.unbindDevices(deviceIDs, callBack);
    }

    @Override
    public boolean isSyncProjecting() {
        return ProjectionManager.getInstance().isProjecting();
    }

    @Override
    public void stopSyncProjection() {
        ProjectionManager.getInstance().stopProjection();
    }

    @Override
    public void openPubAccountWebView(final Context context, String url, String title,
                                      YYMessagePubContent pubContent) {
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(context, url, title, pubContent);
    }

    @Override
    public void subPubAccount(final WeakReference<Activity> activityWeakReference, final String subId, final YYIMSimpleCallBack simpleCallBack) {
        // The activity is held weakly so the pending request does not keep a finished screen
        // alive. On success the public-account chat opens with subId as the group id and the type
        // pubaccountchat, and then the caller is told.
        PubAccountManager.subPubAccount(activityWeakReference, subId, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                Activity activity = activityWeakReference.get();
                // If the activity has already been collected, no chat is opened, but the caller
                // still receives onSuccess.
                if (activity != null) {
                    Intent chatActivity = new Intent(activity, ChatActivity.class);
                    chatActivity.putExtra("EXTRA_CHAT_GROUP_ID", subId);
                    chatActivity.putExtra("EXTRA_CHAT_GROUP_TYPE", "pubaccountchat");
                    activity.startActivity(chatActivity);
                }
                if (simpleCallBack != null) {
                    simpleCallBack.onSuccess(o);
                }
            }

            @Override
            public void onProgress(int i, String s) {
                if (simpleCallBack != null) {
                    simpleCallBack.onProgress(i, s);
                }
            }

            @Override
            public void onError(int i, String s) {
                if (simpleCallBack != null) {
                    simpleCallBack.onError(i, s);
                }
            }
        });
    }

    @Override
    public List<FriendData> getFriendshipStatus(List<FriendData> list) {
        return ChatIMApiManager.getFriendshipStatus(list);
    }

    @Override
    public boolean handleUserClick(Activity activity, SimpleSelectUser user) {
        // A registered custom share-click handler takes over the tap. The activity is stored on
        // the manager before the handler runs, so the handler can use it. Returning true tells the
        // caller the click was consumed; false leaves the default handling to the caller.
        if (ShareCustomClickManager.getInstance().getShareCustomClick() != null) {
            ShareCustomClickManager.getInstance().setActivity(activity);
            ShareCustomClickManager.getInstance().getShareCustomClick().onUserclick(user);
            return true;
        }
        return false;
    }

    @Override
    public void addSearchHistory(String keyword) {
        SearchHistoryManager.addHistory(keyword);
    }

    @Override
    public void getChatGroupMembesById(String chatGroupId, long version, ResultCallback<List<UserData>> callback) {
        // Each request gets its own ChatGroupMembersCallback. It carries this adapter for member
        // conversion and the caller's callback for the result codes. version is passed to the SDK
        // unchanged.
        YYIMChatManager.getInstance().getChatGroupMembesById(chatGroupId, version, new ChatGroupMembersCallback(this, callback));
    }

    /**
     * The string id is parsed as a decimal int, so "1024" becomes 1024. If UserData.newInstance
     * throws JSONException, the stack trace is printed and null is returned, so callers must allow
     * null.
     */
    public UserData toUserData(YYUser user) {
        try {
            return UserData.newInstance(Integer.parseInt(user.getId()), user.getMobile(), user.getName(), user.getAvatar(), user.getIsAdmin(), user.getMobileVisiable());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getUserChangeBroadcastKey() {
        return YYIMDBNotifier.USER_CHANGE;
    }

    @Override
    public Class getGroupCreateUIClass() {
        return GroupCreateActivity.class;
    }

    @Override
    public Class getGroupCardActivityClass() {
        return GroupCardActivity.class;
    }

    @Override
    public Class getChatUIClass() {
        return ChatActivity.class;
    }

    @Override
    public Class getPubAccountInfoClass() {
        return PubAccountInfoActivity.class;
    }

    @Override
    public IGroupCreateSelect createGroup(final Activity activity) {
        // The presenter's view returns the given activity. When the selection has no members, it
        // shows a short toast using the application context rather than the activity.
        return new GroupCreateSelectPresenter(new GroupCreateSelectPresenter.IView() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void onNoMember() {
                ToastUtil.showShortToast(ESNBaseApplication.getContext(), R.string.im_select_member);
            }
        });
    }

    @Override
    public void clearCustomClick() {
        // The manager is cleared only when a handler is registered; otherwise it is left
        // untouched.
        if (ShareCustomClickManager.getInstance().getShareCustomClick() != null) {
            ShareCustomClickManager.getInstance().clear();
        }
    }

    @Override
    public Class getChatGroupInfoClass() {
        return ChatGroupInfoActivity.class;
    }

    @Override
    public void trustMember(Activity activity, int memberId) {
        // The member id is converted to a string for both calls. It is removed from the local
        // cheat list before the presenter's trustMember runs.
        AntiCheatManager.getInstance().removeCheatMember(String.valueOf(memberId));
        CheatReportPresenter.trustMember(activity, String.valueOf(memberId));
    }
}
