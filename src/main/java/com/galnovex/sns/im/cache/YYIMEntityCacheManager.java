package com.galnovex.sns.im.cache;

import android.util.LruCache;

import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;

import java.util.EnumMap;
import java.util.Map;

/**
 * 用户、群组、公共号的内存缓存（按类型各一个 LRU）.
 */
public class YYIMEntityCacheManager {

    public enum CacheType {
        user, chatgroup, pubaccount
    }

    private static final int MAX_SIZE = 500;

    private static volatile YYIMEntityCacheManager instance;

    private final Map<CacheType, LruCache<String, Object>> caches = new EnumMap<>(CacheType.class);

    private YYIMEntityCacheManager() {
        for (CacheType type : CacheType.values()) {
            caches.put(type, new LruCache<String, Object>(MAX_SIZE));
        }
    }

    public static YYIMEntityCacheManager getInstance() {
        if (instance == null) {
            synchronized (YYIMEntityCacheManager.class) {
                if (instance == null) {
                    instance = new YYIMEntityCacheManager();
                }
            }
        }
        return instance;
    }

    public void cache(CacheType type, String id, Object entity) {
        if (id == null || entity == null) {
            return;
        }
        caches.get(type).put(id, entity);
    }

    public YYUser safeGetUserCache(String userId) {
        return (YYUser) get(CacheType.user, userId);
    }

    public YYChatGroup safeGetChatGroupCache(String chatGroupId) {
        return (YYChatGroup) get(CacheType.chatgroup, chatGroupId);
    }

    public YYPubAccount safeGetPubAccountCache(String accountId) {
        return (YYPubAccount) get(CacheType.pubaccount, accountId);
    }

    private Object get(CacheType type, String id) {
        return id == null ? null : caches.get(type).get(id);
    }

    /**
     * 清空所有缓存（如退出登录时）
     */
    public void release() {
        for (LruCache<String, Object> cache : caches.values()) {
            cache.evictAll();
        }
    }
}
