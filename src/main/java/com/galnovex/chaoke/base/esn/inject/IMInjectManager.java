/*
 * Gives base code access to instant-messaging features that live in another module, covering app
 * URLs, screen projection, public accounts, device binding, friends, groups and the Activity
 * classes of chat screens. A single Injection is handed to init once. Each public method checks
 * for it and either forwards its arguments or, when none is set, returns null or false or does
 * nothing. Callers must therefore treat every result as possibly missing until init has run.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.app.Activity;
import android.content.Context;

import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.IGroupCreateSelect;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMInjectManager {

    private static IMInjectManager sInstance;
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);
    private Injection mInjection;

    private IMInjectManager() {

    }

    /**
     * The lock serializes creation, and the second check inside it stops two first callers from
     * building separate instances.
     */
    public static IMInjectManager getInstance() {
        if (sInstance != null)
            return sInstance;
        synchronized (IMInjectManager.class) {
            if (sInstance != null)
                return sInstance;
            sInstance = new IMInjectManager();
            return sInstance;
        }
    }

    /**
     * Only the first call stores its argument; compareAndSet flips the flag atomically, so later
     * or competing calls return without touching mInjection.
     */
    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true))
            return;
        mInjection = injection;
    }

    /**
     * 调用第三方应用 URL接口
     */
    public void queryThridAppUrl(String appId, String url, ICallback<String> callback) {        
        // The public name differs from the replaceAppUrl it calls. The result arrives through
        // callback, and when no Injection is set the callback is never invoked.
        if (mInjection==null)
            return;
        mInjection.replaceAppUrl(appId, url, callback);
    }

    /**
     * 同步投影
     */
    public void startSyncProjection(Context activity) {
        if (mInjection==null)
            return;
        // startProjection is shared by both projection methods: true with a null message selects
        // sync projection.
        mInjection.startProjection(activity, true, null);
    }

    /**
     * 文件投屏
     */
    public void startFileProjection(Context activity, YYMessage message) {
        if (mInjection==null)
            return;
        // false with the given message selects projection of that message, which the Injection
        // receives as the argument named filePath.
        mInjection.startProjection(activity, false, message);
    }

    
    /**
     * The Activity arrives wrapped in a WeakReference and is handed on as is. Without an
     * Injection, callBack is never called.
     */
    public void subPubAccount(WeakReference<Activity> activity, String account, YYIMSimpleCallBack callBack) {
        if (mInjection==null)
            return;
        mInjection.subPubAccount(activity, account, callBack);
    }

    public boolean isSyncProjecting() {
        // Reports false rather than failing before init, so callers see no projection running.
        if (mInjection==null)
            return false;
        return mInjection.isSyncProjecting();
    }

    public void stopSyncProjection() {
        if (mInjection==null)
            return;
        mInjection.stopSyncProjection();
    }

    public void bindDevice(Map<String, String> params, YYIMSimpleCallBack callBack) {
        // params is forwarded unchanged, and its keys and values are left to the Injection.
        // Without an Injection, callBack is never called.
        if (mInjection==null)
            return;
        mInjection.bindDevice(params, callBack);
    }

    public void unbindDevice(Map<String, String> params, YYIMSimpleCallBack callBack) {
        if (mInjection==null)
            return;
        mInjection.unbindDevice(params, callBack);
    }

    public void openPubAccountWebView(Context context, String curUserId, String accountUserId, YYMessagePubContent content) {
        if (mInjection==null)
            return;
        mInjection.openPubAccountWebView(context, curUserId, accountUserId, content);
    }

    public List<FriendData> getFriendshipStatus(List<FriendData> friendDatas) {
        // Null before init, which callers must keep apart from any list the Injection returns.
        if (mInjection==null)
            return null;
        return mInjection.getFriendshipStatus(friendDatas);
    }

    public boolean handleUserClick(Activity activity, SimpleSelectUser user) {
        // false before init, so a caller that treats false as unhandled falls back to its own
        // handling.
        if (mInjection==null)
            return false;
        return mInjection.handleUserClick(activity, user);
    }

    public void addSearchHistory(String key) {
        if (mInjection==null)
            return;
        mInjection.addSearchHistory(key);
    }

    public void getChatGroupMembesById(String taskId, long groupId, ResultCallback<List<UserData>> callback) {
        // Members come back asynchronously through callback; taskId and the long groupId pass
        // through untouched.
        if (mInjection==null)
            return;
        mInjection.getChatGroupMembesById(taskId, groupId, callback);
    }

    public String getUserChangeBroadcastKey() {
        if (mInjection==null)
            return null;
        return mInjection.getUserChangeBroadcastKey();
    }

    public Class getGroupCreateUIClass() {
        // Like the other Class getters below, this returns the raw Class object supplied by the
        // Injection, or null before init, so the caller must check before using it.
        if (mInjection==null)
            return null;
        return mInjection.getGroupCreateUIClass();
    }

    public Class getGroupCardActivityClass() {
        if (mInjection==null)
            return null;
        return mInjection.getGroupCardActivityClass();
    }

    public Class getChatUIClass() {
        if (mInjection==null)
            return null;
        return mInjection.getChatUIClass();
    }

    public Class getPubAccountInfoClass() {
        if (mInjection==null)
            return null;
        return mInjection.getPubAccountInfoClass();
    }

    public Class getChatGroupInfoClass() {
        if (mInjection==null)
            return null;
        return mInjection.getChatGroupInfoClass();
    }

    public IGroupCreateSelect createGroup(Activity activity) {
        // Returns the IGroupCreateSelect built by the Injection for this activity, or null before
        // init.
        if (mInjection==null)
            return null;
        return mInjection.createGroup(activity);
    }

    public void clearCustomClick() {
        if (mInjection==null)
            return;
        mInjection.clearCustomClick();
    }

    /**
     * groupId is an int here, while getChatGroupMembesById takes a long group id.
     */
    public void trustMember(Activity activity,int groupId) {
        if (mInjection==null)
            return;
        mInjection.trustMember(activity,groupId);
    }

    /**
     * Contract for the IM module. Every method has a forwarding method above, most with the same
     * name; replaceAppUrl is reached through queryThridAppUrl, and startProjection through the two
     * projection methods.
     */
    public interface Injection {

        /**
         * 调用第三方应用 URL接口
         */
        void replaceAppUrl(String appId, String url, ICallback<String> callback);

        /**
         * The callers above pass isJustSyn true with a null filePath for sync projection, and
         * false with a message for file projection.
         */
        void startProjection(Context activity, boolean isJustSyn, YYMessage filePath);
        
        void subPubAccount(WeakReference<Activity> activity, String account, YYIMSimpleCallBack callBack);

        boolean isSyncProjecting();

        void stopSyncProjection();

        void bindDevice(Map<String, String> params, YYIMSimpleCallBack callBack);

        void unbindDevice(Map<String, String> params, YYIMSimpleCallBack callBack);

        void openPubAccountWebView(Context context, String curUserId, String accountUserId, YYMessagePubContent content);

        List<FriendData> getFriendshipStatus(List<FriendData> friendDatas);

        boolean handleUserClick(Activity activity, SimpleSelectUser user);

        void addSearchHistory(String key);

        void getChatGroupMembesById(String taskId, long groupId, ResultCallback<List<UserData>> callback);

        String getUserChangeBroadcastKey();

        Class getGroupCreateUIClass();

        Class getGroupCardActivityClass();

        Class getChatUIClass();

        Class getPubAccountInfoClass();

        Class getChatGroupInfoClass();

        IGroupCreateSelect createGroup(Activity activity);

        void clearCustomClick();

        void trustMember(Activity activity,int groupId);
    }
}
