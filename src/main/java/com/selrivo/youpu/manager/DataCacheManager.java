/*
 * Keeps app-wide caches of lists that are fetched elsewhere, keyed by integers through SparseArray
 * maps one or two levels deep, so screens can reuse data without loading it again. Callers get the
 * single instance from getInstance and pair each put method with its get method on the same keys.
 * A get returns null when nothing was stored under those keys. Only app lists and banner lists are
 * also saved as JSON in SharedPreferences, and their getters fall back to that saved copy when
 * memory holds nothing. reset drops the instance, so the next getInstance call starts with empty
 * maps.
 */
package com.selrivo.youpu.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.vo.AppBanner;
import com.selrivo.youpu.vo.AppData;
import com.selrivo.youpu.vo.AppDate;
import com.galnovex.chaoke.base.esn.data.AnnounceData;
import com.galnovex.chaoke.base.esn.data.AppPushData;
import com.galnovex.chaoke.base.esn.data.FollowData;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;
import com.galnovex.chaoke.base.esn.vo.Vote;

import java.util.ArrayList;
import java.util.List;

public class DataCacheManager {


    /**
     * Volatile, so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile DataCacheManager instance;

    /**
     * Two separate caches keyed first by gid and then by muid. The isInFragment flag picks one, so
     * the same gid and muid pair can hold a different list in each cache.
     */
    private SparseArray<SparseArray<List<MemailFile>>> memailFiles = new SparseArray<>();
    private SparseArray<SparseArray<List<MemailFile>>> memailFilesAlt = new SparseArray<>();
    private SparseArray<List<FollowData>> followDataByKey = new SparseArray<>();
    private SparseArray<AppPushData> appPushDataByKey = new SparseArray<>();


    private SparseArray<SparseArray<List<AnnounceData>>> announceDataByKey = new SparseArray<>();

    private SparseArray<List<Vote>> voteListsByKey = new SparseArray<>();
    private SparseArray<SparseArray<List<Vote>>> nestedVotesByKey = new SparseArray<>();
    private SparseArray<SparseArray<List<TopicInfo>>> topicInfosByKey = new SparseArray<>();

    private SparseArray<List<AppData>> appsByKey = new SparseArray<>();
    private SparseArray<List<AppDate>> appDatesByKey = new SparseArray<>();
    private SparseArray<List<AppBanner>> appBannersByKey = new SparseArray<>();

    private List<FriendData> friendList = new ArrayList<>();

    private DataCacheManager() {
    }

    public static DataCacheManager getInstance() {
        if (instance == null)
            synchronized (DataCacheManager.class) {
                if (instance == null) {
                    instance = new DataCacheManager();
                }
            }
        return instance;
    }

    /**
     * Creates the inner map for a gid the first time that gid is used. A later put with the same
     * gid and muid replaces the earlier list, and a null list is stored as a value too.
     */
    public void putMemailFiles(int gid, int muid, List<MemailFile> list, boolean isInFragment) {
        SparseArray<SparseArray<List<MemailFile>>> memailFilesTemp = isInFragment ? memailFilesAlt : memailFiles;
        SparseArray<List<MemailFile>> listSparseArray = memailFilesTemp.get(gid);
        if (listSparseArray == null) {
            listSparseArray = new SparseArray<>();
            memailFilesTemp.put(gid, listSparseArray);
        }
        listSparseArray.put(muid, list);
    }

    /**
     * Returns null both when the gid has no inner map and when the muid is absent from it.
     */
    public List<MemailFile> getMemailFiles(int gid, int muid, boolean isInFragment) {
        SparseArray<SparseArray<List<MemailFile>>> memailFilesTemp = isInFragment ? memailFilesAlt : memailFiles;
        SparseArray<List<MemailFile>> listSparseArray = memailFilesTemp.get(gid);
        if (listSparseArray != null) {
            return listSparseArray.get(muid);
        }
        return null;
    }

    public void putFollowData(int type, List<FollowData> list) {
        followDataByKey.put(type, list);
    }

    public List<FollowData> getFollowData(int type) {
        return followDataByKey.get(type);
    }

    public void putAppPushData(int muid, AppPushData appPushData) {
        appPushDataByKey.put(muid, appPushData);
    }

    /**
     * The memory entry is always replaced, but the SharedPreferences "apps" file is written only
     * for a non-empty list. For example, after putApps(3, [a, b]) and then putApps(3, empty),
     * getApps(3) finds the empty list in memory and falls back to the saved [a, b].
     */
    public void putApps(int collectType, List<AppData> list) {
        appsByKey.put(collectType, list);
        if (list != null && list.size() > 0) {
            YouPuApplication.getContext().getSharedPreferences("apps", Context.MODE_PRIVATE).edit().putString(collectType + "", GsonUtils.toJson(list)).apply();
        }
    }

    public void putAppBanners(int collectType, List<AppBanner> list) {
        appBannersByKey.put(collectType, list);
        if (list != null && list.size() > 0) {
            YouPuApplication.getContext().getSharedPreferences("app_banners", Context.MODE_PRIVATE).edit().putString(String.valueOf(collectType), GsonUtils.toJson(list)).apply();
        }
    }

    /**
     * Scans the list from getApps, so it can also match against apps loaded from
     * SharedPreferences. It returns the first app whose id equals appId, or null.
     */
    public AppData getAppById(int collectType, String appId) {
        List<AppData> list = getApps(collectType);
        if (list == null) {
            return null;
        }
        for (AppData appData : list) {
            // appId must not be null, because equals is called on it.
            if (appId.equals(appData.getApp_id())) {
                return appData;
            }
        }
        return null;
    }

    public List<AppBanner> getAppBanners(int collectType) {
        if (appBannersByKey == null) {
            return null;
        }
        // An empty list in memory counts as missing, so the saved JSON is consulted instead.
        if (appBannersByKey.get(collectType) != null && appBannersByKey.get(collectType).size() > 0) {
            return appBannersByKey.get(collectType);
        }
        // The key is the type as a decimal string, for example 5 becomes "5". This is the same key
        // putAppBanners writes.
        String json = YouPuApplication.getContext().getSharedPreferences("app_banners", Context.MODE_PRIVATE).getString(String.valueOf(collectType), "");
        if (!TextUtils.isEmpty(json)) {
            // The parsed list is returned without being stored back in memory, so each fallback
            // call parses the JSON again.
            return (List<AppBanner>) GsonUtils.toObject(json, new TypeToken<List<AppBanner>>() {
            }.getType());
        }

        return null;
    }

    /**
     * Works the same way as getAppBanners, but uses the "apps" preferences file and the apps map.
     */
    public List<AppData> getApps(int collectType) {
        if (appsByKey == null) {
            return null;
        }
        if (appsByKey.get(collectType) != null && appsByKey.get(collectType).size() > 0) {
            return appsByKey.get(collectType);
        }
        String json = YouPuApplication.getContext().getSharedPreferences("apps", Context.MODE_PRIVATE).getString(collectType + "", "");
        if (!TextUtils.isEmpty(json)) {
            return (List<AppData>) GsonUtils.toObject(json, new TypeToken<List<AppData>>() {
            }.getType());
        }

        return null;
    }


    public AppPushData getAppPushData(int muid) {
        return appPushDataByKey.get(muid);
    }

    /**
     * Keyed by muid first and collectType second. The inner map is created on first use, and a
     * later put replaces the list for that pair.
     */
    public void putAnnounceData(int muid, int collectType, List<AnnounceData> list) {
        SparseArray<List<AnnounceData>> array = announceDataByKey.get(muid);
        if (array == null) {
            array = new SparseArray<>();
            announceDataByKey.put(muid, array);
        }
        array.put(collectType, list);
    }

    public List<AnnounceData> getAnnounceData(int muid, int collectType) {
        SparseArray<List<AnnounceData>> array = announceDataByKey.get(muid);
        if (array != null) {
            return array.get(collectType);
        }
        return null;
    }

    /**
     * Only clears the static reference. Code that still holds the old instance keeps seeing its
     * data, while getInstance builds a new, empty cache.
     */
    public void reset() {
        instance = null;
    }

    public void putVotes(int collectType, List<Vote> list) {
        voteListsByKey.put(collectType, list);
    }

    public List<Vote> getVotes(int collectType) {
        return voteListsByKey.get(collectType);
    }

    /**
     * This map is separate from voteListsByKey, so lists stored here are not visible through
     * getVotes.
     */
    public void putNestedVotes(int muid, int collectType, List<Vote> list) {
        SparseArray<List<Vote>> array = nestedVotesByKey.get(muid);
        if (array == null) {
            array = new SparseArray<>();
            nestedVotesByKey.put(muid, array);
        }
        array.put(collectType, list);
    }

    public List<Vote> getNestedVotes(int muid, int collectType) {
        SparseArray<List<Vote>> array = nestedVotesByKey.get(muid);
        if (array != null) {
            return array.get(collectType);
        }
        return null;
    }

    public void putTopicInfos(int muid, int collectType, List<TopicInfo> list) {
        SparseArray<List<TopicInfo>> array = topicInfosByKey.get(muid);
        if (array == null) {
            array = new SparseArray<>();
            topicInfosByKey.put(muid, array);
        }
        array.put(collectType, list);
    }

    public List<TopicInfo> getTopicInfos(int muid, int collectType) {
        SparseArray<List<TopicInfo>> array = topicInfosByKey.get(muid);
        if (array != null) {
            return array.get(collectType);
        }
        return null;
    }
}
