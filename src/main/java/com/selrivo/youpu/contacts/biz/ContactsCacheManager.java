/*
 * Process-wide cache, created lazily once, that maps a root organisation id to an int flag telling
 * whether its plus sign should be shown. Every read, write and clear locks on the same array, so
 * callers on different threads see one consistent map.
 */
package com.selrivo.youpu.contacts.biz;

import android.util.SparseIntArray;

/**
 * 通讯录本地缓存管理类
 */
public class ContactsCacheManager {
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile ContactsCacheManager sInstance;
    /**
     * 记录用户根组织下是否有子组织信息
     * key：是根组织的orgId
     * value：是否有子组织，即是否需要展示+号
     */
    private SparseIntArray mRootSubOrgFlagArr;

    private ContactsCacheManager() {
        mRootSubOrgFlagArr = new SparseIntArray();
    }

    public static ContactsCacheManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (ContactsCacheManager.class) {
            if (sInstance != null) {
                return sInstance;
            }

            sInstance = new ContactsCacheManager();
        }
        return sInstance;
    }

    /**
     * 读取组织是否有子组织，即是否需要展示+号
     *
     * @param orgId 目标的组织id
     * @return 未记录时返回0
     */
    public int getRootSubOrgFlag(int orgId) {
        synchronized (mRootSubOrgFlagArr) {
            // An unknown orgId yields 0, the same as a stored 0, so callers cannot tell an
            // unrecorded org from one recorded as zero.
            if (mRootSubOrgFlagArr.indexOfKey(orgId) < 0) {
                return 0;
            }

            return mRootSubOrgFlagArr.get(orgId);
        }
    }

    /**
     * 记录组织是否有子组织，即是否需要展示+号
     *
     * @param orgId 目标的组织id
     * @param flag  是否需要展示+号
     */
    public void setRootSubOrgFlag(int orgId, int flag) {
        synchronized (mRootSubOrgFlagArr) {
            mRootSubOrgFlagArr.put(orgId, flag);
        }
    }

    public void clear() {
        synchronized (mRootSubOrgFlagArr) {
            mRootSubOrgFlagArr.clear();
        }
    }
}
