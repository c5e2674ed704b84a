/*
 * Supplies the post-login main screen class, home follow-group data and several feature screen
 * classes from a module registered at startup, behind a lazily created singleton. init keeps only
 * the first Injection, and every public method then forwards to it. Before that, the Class and
 * list getters return null and setFollowGroups does nothing.
 */
package com.galnovex.chaoke.base.esn.inject;

import com.galnovex.chaoke.base.esn.data.FollowData;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainInjectManager {

    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    private static volatile MainInjectManager sInstance;

    private Injection mInjection;

    private MainInjectManager() {

    }

    /**
     * The unlocked read of the volatile field skips the monitor once an instance exists. The
     * second check inside the lock keeps concurrent first calls to one instance.
     */
    public static MainInjectManager getInstance() {
        if (sInstance != null)
            return sInstance;
        synchronized (MainInjectManager.class) {
            if (sInstance != null)
                return sInstance;
            sInstance = new MainInjectManager();
            return sInstance;
        }
    }

    /**
     * A second init, even with a different Injection, is ignored, so the first registered module
     * stays in effect for as long as this singleton lives.
     */
    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true))
            return;
        mInjection = injection;
    }

    /**
     * 登录成功主页
     */
    public Class getMainClass() {
        // Null before init, so a caller that starts a screen from this result must check it first.
        if (mInjection == null) return null;
        return mInjection.getMainClass();
    }

    /**
     * 首页分组更改事件
     */
    public void setFollowGroups(int requestType, List<FollowData> follow) {
        // requestType and the list pass through unchanged. With no Injection the change is dropped
        // without any signal to the caller.
        if (mInjection == null) return;
        mInjection.setFollowGroups(requestType, follow);
    }

    /**
     * 首页分组获取
     */
    public List<FollowData> getFollowGroups(int catalogId) {
        // Null before init, which callers must keep apart from an empty list the Injection may
        // return for catalogId.
        if (mInjection == null) return null;
        return mInjection.getFollowGroups(catalogId);
    }

    /**
     * 面对面界面
     */
    public Class getFrontToFrontUIClass() {
        // Like every Class getter here, this returns null until init has stored an Injection.
        if (mInjection == null) return null;
        return mInjection.getFrontToFrontUIClass();
    }

    /**
     * PC Call
     */
    public Class getTalkCallUIClass() {
        if (mInjection == null) return null;
        return mInjection.getTalkCallUIClass();
    }

    /**
     * 绑定手机
     */
    public Class getBindPhoneUIClass() {
        if (mInjection == null) return null;
        return mInjection.getBindPhoneUIClass();
    }

    /**
     * 定制日程
     */
    public Class getScheduleUIClass() {
        if (mInjection == null) return null;
        return mInjection.getScheduleUIClass();
    }

    /**
     * 定制微圈
     */
    public Class getFeedUIClass() {
        if (mInjection == null) return null;
        return mInjection.getFeedUIClass();
    }

    /**
     * 完善用户信息
     */
    public Class getUserInfoModifyUIClass() {
        if (mInjection == null) return null;
        return mInjection.getUserInfoModifyUIClass();
    }

    /**
     * Implemented by the module that owns these screens; each method matches the forwarding method
     * of the same name above.
     */
    public interface Injection {
        /**
         * 登录成功主页
         */
        Class getMainClass();

        /**
         * 首页分组更改事件
         */
        void setFollowGroups(int requestType, List<FollowData> follow);

        /**
         * 首页分组获取
         */
        List<FollowData> getFollowGroups(int catalogId);

        /**
         * 面对面界面
         */
        Class getFrontToFrontUIClass();

        /**
         * PC Call
         */
        Class getTalkCallUIClass();

        /**
         * 绑定手机
         */
        Class getBindPhoneUIClass();

        /**
         * 定制日程
         */
        Class getScheduleUIClass();

        /**
         * 定制微圈
         */
        Class getFeedUIClass();

        /**
         * 完善用户信息
         */
        Class getUserInfoModifyUIClass();
    }
}
