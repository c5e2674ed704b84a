/*
 * Lets base code reach contacts features that another module supplies by injecting an Injection
 * implementation once through init. Callers get the singleton from getInstance and call its
 * methods, each of which forwards to the injected object with the same arguments. Until an
 * injection is set, every method falls back to a default instead of failing: null for objects,
 * lists and classes, -1 for getDBVersion, false for isFollowed, and no action for void methods,
 * whose callbacks are then never invoked.
 */
package com.galnovex.chaoke.base.esn.inject;

import android.content.Context;
import android.util.Pair;

import com.selrivo.youpu.contacts.vo.MemberCardRespBean;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.MemberInfoRespBean;
import com.galnovex.sns.im.entity.YYRoster;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通讯录注入管理类
 */
public class ContactsInjectManager {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ContactsInjectManager sInstance;

    /**
     * Guards init so only the first call can set mInjection.
     */
    private final AtomicBoolean mHadInit = new AtomicBoolean(false);

    /**
     * Written once by init; null means no contacts module has been injected, and every method then
     * returns its default.
     */
    private Injection mInjection;

    private ContactsInjectManager() {

    }

    /**
     * Double-checked creation: the fast path returns an existing instance without locking, and the
     * re-check under the lock keeps two threads that both saw null from creating two managers.
     */
    public static ContactsInjectManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            synchronized (ContactsInjectManager.class) {
                if (sInstance != null) {
                    return sInstance;
                }
                sInstance = new ContactsInjectManager();
                return sInstance;
            }
        }
    }

    /**
     * First call wins: compareAndSet flips mHadInit from false to true for exactly one caller, and
     * every later call returns early, even when the first passed null, which leaves the manager on
     * its defaults for good.
     */
    public void init(Injection injection) {
        if (!mHadInit.compareAndSet(false, true)) {
            return;
        }
        this.mInjection = injection;
    }

    /**
     * 通过id查询ContactsMember
     */
    public List<ContactsMember> queryById(String contactsIds) {
        // With no injection this gives null, not an empty list.
        if (mInjection == null) return null;
        return mInjection.queryById(contactsIds);
    }

    /**
     * 通过id type 查询ContactsMember
     */
    public List<ContactsMember> queryById(String contactsIds, int type) {
        if (mInjection == null) return null;
        return mInjection.queryById(contactsIds, type);
    }

    public void getEsnUserInfo(int providerMemberNo, ExecCallback<BaseObjResBean<MemberCardRespBean>> callback) {
        // With no injection the callback is dropped, so a caller waiting on it gets no answer.
        if (mInjection == null) return;
        mInjection.getEsnUserInfo(providerMemberNo, callback);
    }

    public Class getContactsSelectUIClass() {
        if (mInjection == null) return null;
        return mInjection.getContactsSelectUIClass();
    }

    public Class getContactsSelectQunzuUIClass() {
        if (mInjection == null) return null;
        return mInjection.getContactsSelectQunzuUIClass();
    }

    /**
     * Forwards to getContactsAllFragmentClass, so the class returned is whatever the injection
     * gives for that method.
     */
    public Class getContactsMainUIClass() {
        if (mInjection == null) return null;
        return mInjection.getContactsAllFragmentClass();
    }

    public void getAllQzWorkInfoRule() {
        if (mInjection == null) return;
        mInjection.getAllQzWorkInfoRule();
    }

    public void getMembersAvatars(int principalId) {
        if (mInjection == null) return;
        mInjection.getMembersAvatars(principalId);
    }

    public void requestMyFirstQz() {
        if (mInjection == null) return;
        mInjection.requestMyFirstQz();
    }

    public void asyncGetIncrementFriendInviteCount(Context context, ResultCallback<Pair<Integer, YYRoster>> callback) {
        if (mInjection == null) return;
        mInjection.asyncGetIncrementFriendInviteCount(context, callback);
    }

    public void initSpecialFollow() {
        if (mInjection == null) return;
        mInjection.initSpecialFollow();
    }

    public void initContactsLocalCache() {
        if (mInjection == null) return;
        mInjection.initContactsLocalCache();
    }

    public void clearContactsCache() {
        // Clearing the cache is skipped silently when nothing was injected.
        if(mInjection == null) return;
        mInjection.clearContactsCache();
    }

    public Class getContactsGroupMemberUIClass() {
        if (mInjection == null) return null;
        return mInjection.getContactsGroupMemberUIClass();
    }

    public Class getContactsGroupUIClass() {
        if (mInjection == null) return null;
        return mInjection.getContactsGroupUIClass();
    }

    public Class getSubscribeSearchUIClass() {
        if (mInjection == null) return null;
        return mInjection.getSubscribeSearchUIClass();
    }

    public Class getFollowGroupManagerUIClass() {
        if (mInjection == null) return null;
        return mInjection.getFollowGroupManagerUIClass();
    }

    public Class getContactsAllActivityClass() {
        if (mInjection == null) return null;
        return mInjection.getContactsAllActivityClass();
    }

    public Class getFollowManagerActivityClass() {
        if (mInjection == null) return null;
        return mInjection.getFollowManagerActivityClass();
    }

    public String getDBName() {
        if (mInjection == null) return null;
        return mInjection.getDBName();
    }

    public List<ContactsMember> queryByPrimaryKey(List<String> primaryKeyList) {
        if (mInjection == null) return null;
        return mInjection.queryByPrimaryKey(primaryKeyList);
    }

    public int getDBVersion() {
        // -1 marks that no database version is known because nothing was injected.
        if (mInjection == null) return -1;
        return mInjection.getDBVersion();
    }

    /**
     * page, pageSize, flag and type are passed as given; no range checking happens here.
     */
    public List<ContactsMember> queryByKey(String key, int page, int pageSize, int flag, int type) {
        if (mInjection == null) return null;
        return mInjection.queryByKey(key, page, pageSize, flag, type);
    }

    public void batchGetMemberInfos(String principalIds, ExecCallback<BaseListResBean<MemberInfoRespBean>> callBack) {
        if (mInjection == null) return;
        mInjection.batchGetMemberInfos(principalIds, callBack);
    }

    public List<String> getAllSpecialFollowMemberIds() {
        if (mInjection == null) return null;
        return mInjection.getAllSpecialFollowMemberIds();
    }

    public boolean isFollowed(String memberId) {
        // Without an injection every member reads as not followed.
        if (mInjection == null) return false;
        return mInjection.isFollowed(memberId);
    }

    public List<ContactsMember> queryByPage(String bookTypes, int page, int sizeOfPage, int isClientQuery) {
        if (mInjection == null) return null;
        return mInjection.queryByPage(bookTypes, page, sizeOfPage, isClientQuery);
    }

    /**
     * forceUpdate, the paging values and the callback go through untouched; how they are used is
     * up to the injection.
     */
    public void requestContactsByPage(boolean forceUpdate, String bookTypes, int page, int sizeOfPage, int isClientQuery, ResultCallback<List<ContactsMember>> callback) {
        if (mInjection == null) return;
        mInjection.requestContactsByPage(forceUpdate, bookTypes, page, sizeOfPage, isClientQuery, callback);
    }

    /**
     * The only synchronized method here: concurrent getWorkStatus calls on this singleton run one
     * at a time, while the other forwarding methods are not serialised.
     */
    public synchronized Map<String, String> getWorkStatus(List<String> ids) {
        if (mInjection == null) return null;
        return mInjection.getWorkStatus(ids);
    }

    public ContactsMember queryByNumber(String number) {
        // Unlike the list queries, this returns a single member or null.
        if (mInjection == null) return null;
        return mInjection.queryByNumber(number);
    }

    public List<ContactsMember> queryByPrimaryKeyFirst(String key, int flag) {
        if (mInjection == null) return null;
        return mInjection.queryByPrimaryKeyFirst(key, flag);
    }

    /**
     * Contract the contacts module implements; each method backs one forwarding method above, with
     * getContactsAllFragmentClass backing getContactsMainUIClass.
     */
    public interface Injection {

        List<ContactsMember> queryById(String contactsIds);

        /**
         * contractTypes receives the type argument of the two-argument queryById.
         */
        List<ContactsMember> queryById(String contactsIds, int contractTypes);

        void getEsnUserInfo(int providerMemberNo, ExecCallback<BaseObjResBean<MemberCardRespBean>> callback);

        Class getContactsSelectUIClass();

        Class getContactsSelectQunzuUIClass();

        Class getContactsAllFragmentClass();

        void getAllQzWorkInfoRule();

        void getMembersAvatars(int principalId);

        void requestMyFirstQz();

        void asyncGetIncrementFriendInviteCount(Context context, ResultCallback<Pair<Integer, YYRoster>> callback);

        void initSpecialFollow();

        void initContactsLocalCache();

        void clearContactsCache();

        Class getContactsGroupMemberUIClass();

        Class getContactsGroupUIClass();

        Class getSubscribeSearchUIClass();

        Class getFollowGroupManagerUIClass();

        Class getContactsAllActivityClass();

        Class getFollowManagerActivityClass();

        String getDBName();

        List<ContactsMember> queryByPrimaryKey(List<String> primaryKeyList);

        int getDBVersion();

        List<ContactsMember> queryByKey(String key, int page, int pageSize, int flag, int type);

        void batchGetMemberInfos(String principalIds, ExecCallback<BaseListResBean<MemberInfoRespBean>> callBack);

        List<String> getAllSpecialFollowMemberIds();

        boolean isFollowed(String memberId);

        List<ContactsMember> queryByPage(String bookTypes, int page, int sizeOfPage, int isClientQuery);

        void requestContactsByPage(boolean forceUpdate, String bookTypes, int page, int sizeOfPage, int isClientQuery, ResultCallback<List<ContactsMember>> callback);

        Map<String, String> getWorkStatus(List<String> ids);

        ContactsMember queryByNumber(String number);

        List<ContactsMember> queryByPrimaryKeyFirst(String key, int flag);
    }
}
