/*
 * Keeps the current user's space list in memory, loaded from a disk cache, and answers lookups by
 * space id. On first use the singleton parses the cached JSON for two of its three views: an id
 * map of top-level spaces plus their direct children, and the raw list. From that raw list it
 * builds the third view, a fully flattened list. cacheQzList writes a changed list back to disk
 * and rebuilds all three views through initData. Id lookups go through quanziMap and give an empty
 * string, null, false, 0 or a default bean for unknown ids; the flattened list serves count and
 * all-list queries.
 */
package com.galnovex.chaoke.base.esn.manager;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.FeedMarkerBean;
import com.galnovex.chaoke.base.esn.http.CacheManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class QzCacheManager {
    private static volatile QzCacheManager instance;
    /**
     * Id-to-space index covering top-level spaces and their direct sub-children only, unlike
     * mAllQzList, which recurses to every depth; never null once initData has run.
     */
    private HashMap<Integer, Quanzi> quanziMap;
    private List<Quanzi> cacheQzList; //将整个圈子列表结构保留着
    /**
     * Null when no list was available, since expandQzList returns null for null or empty input.
     */
    private List<Quanzi> mAllQzList; //将所有圈子的组织结构展开，便于取用

    /**
     * Type codes accepted by isShowWaterMark(int, int); any other value makes it return false.
     */
    public static final int WATER_ADDRESSBOOK = 0;//通讯录水印
    public static final int WATER_FEED = 1;//信息流水印
    public static final int WATER_FILE = 2;//文档水印
    public static final int WATER_ANNOUNCE = 3;//公告水印

    /**
     * 获取当前缓存Key的名字
     */
    private String getQzCacheKeyName() {
        // Recomputed on every call from the current user id, so each user reads and writes a
        // separate cache entry.
        long userId = UserInfoManager.getInstance().getMuserId();
        return userId + "_" + UrlConsts.URL_GET_QZ_LIST;
    }

    private QzCacheManager() {
        // Passing null makes both the map and the list come from the disk cache.
        initData(null);
    }

    private void initData(List<Quanzi> quanziList) {
        // A non-empty argument is used directly for map and list; a null or empty one makes both
        // fall back to the disk cache.
        boolean isExistParam = quanziList != null && quanziList.size() > 0;
        quanziMap = isExistParam ? convertListToMap(quanziList) : getQzMap();
        cacheQzList = isExistParam ? quanziList : getCacheQzListFromFile();

        // convertListToMap returns null for a null list, so an empty map is put in place to keep
        // every lookup's null check from being the only guard.
        if (quanziMap == null) {
            quanziMap = new HashMap<>();
        }
        //将所有的组织列表展开，便于取用，后面省的每次都会展开判断
        mAllQzList = expandQzList(cacheQzList);
    }

    /**
     * Double-checked locking; the volatile field ensures another thread never sees a partly
     * constructed instance.
     */
    public static QzCacheManager getInstance() {
        if (instance == null) {
            synchronized (QzCacheManager.class) {
                if (instance == null) {
                    instance = new QzCacheManager();
                }
            }
        }
        return instance;
    }

    public void cacheQzList(List<Quanzi> quanziList) {
        if (quanziList == null)
            return;
        // Compares against the in-memory list, or the disk copy when that is empty; an equal list
        // skips both the disk write and the rebuild.
        List<Quanzi> quanziListCache = getCacheQzList();

        if (quanziListCache == null || !quanziListCache.equals(quanziList)) {
            String quanListJson = null;
            // A failed serialisation or write is only logged; initData below still runs with the
            // new list.
            try {
                quanListJson = GsonUtils.toJson(quanziList);
                CacheManager.writeToCache(getQzCacheKeyName(), quanListJson);
            } catch (Exception e) {
                // The nested try keeps a failure while building the log text, such as from the
                // elements' toString, from escaping; the fallback logs only the first exception.
                try {
                    EsnLogger.i("QzCacheManager", String.format("缓存空间列表异常，quanListJson:%s异常：%s", quanListJson, e.toString()), true);
                    EsnLogger.i("QzCacheManager", String.format("缓存空间列表异常，quanziList:%s", Arrays.toString(quanziList.toArray())), true);
                    e.printStackTrace();
                } catch (Exception ex) {
                    EsnLogger.i("QzCacheManager", String.format("缓存空间列表异常 e:%s", e.toString()), true);
                    ex.printStackTrace();
                }
            }
            // Rebuilds map, list and flattened list; here map and list share the same Quanzi
            // objects as the argument.
            initData(quanziList);
        }
    }

    /**
     * Unknown ids give an empty string rather than null.
     */
    public String getQzName(int qzId) {
        if (quanziMap == null)
            return "";
        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi == null)
            return "";

        return quanzi.getShortName();
    }

    public Quanzi getQz(int qzId) {
        if (quanziMap == null)
            return null;

        return quanziMap.get(qzId);
    }

    /**
     * Resolves the space whose id UserInfoManager reports as current; null if that id is not
     * indexed.
     */
    public Quanzi getCurrentQz() {
        if (quanziMap == null)
            return null;

        return quanziMap.get(UserInfoManager.getInstance().getQzId());
    }

    /**
     * Starts from a bean built with false, so an unknown id returns that default bean instead of
     * null; a known id copies its marker text and flag.
     */
    public FeedMarkerBean getFeedMark(int qzId) {
        FeedMarkerBean markerBean = new FeedMarkerBean(false);
        if (quanziMap == null)
            return markerBean;

        Quanzi quanzi = quanziMap.get(qzId);
        if (quanzi == null)
            return markerBean;

        markerBean.setFeedMarkerText(quanzi.getFeedMarkerText());
        markerBean.setIsMarker(quanzi.isMarker());

        return markerBean;
    }

    public boolean isQzOnCloudAccount(int qzId) {
        if (quanziMap == null)
            return false;

        Quanzi quanzi = quanziMap.get(qzId);
        return quanzi != null && quanzi.isOnCloudAccount();
    }

    public boolean isQzAdmin(int qzId) {
        if (quanziMap == null)
            return false;
        Quanzi quanzi = quanziMap.get(qzId);
        return quanzi != null && quanzi.isAdmin();
    }

    public boolean isShowWaterMark(int qzId) {
        if (quanziMap == null)
            return false;
        Quanzi quanzi = quanziMap.get(qzId);
        return quanzi != null && quanzi.isShowWaterMark();
    }

    /**
     * Unknown ids or a missing watermark give false; a known type is on only when its field is
     * above zero. Example: WATER_FEED with getFeed() of 1 gives true, 0 gives false.
     */
    public boolean isShowWaterMark(int qzId, int type) {
        if (quanziMap != null && quanziMap.get(qzId) != null && quanziMap.get(qzId).getWatermark() != null) {
            Quanzi.WaterMark waterMark = quanziMap.get(qzId).getWatermark();
            switch (type) {
                case WATER_ADDRESSBOOK:
                    return waterMark != null && waterMark.getAddressbook() > 0;
                case WATER_FEED:
                    return waterMark != null && waterMark.getFeed() > 0;
                case WATER_FILE:
                    return waterMark != null && waterMark.getFile() > 0;
                case WATER_ANNOUNCE:
                    return waterMark != null && waterMark.getAnnounce() > 0;
                default:
                    return false;
            }
        }
        return false;
    }

    public Quanzi.WaterMark getWaterMarkCache(int qzId) {
        if (quanziMap != null && quanziMap.get(qzId) != null && quanziMap.get(qzId).getWatermark() != null) {
            return quanziMap.get(qzId).getWatermark();
        }
        return null;
    }

    public boolean isFeedType(int qzId) {
        if (quanziMap == null)
            return false;
        Quanzi quanzi = quanziMap.get(qzId);
        return quanzi != null && quanzi.isFeedType();
    }

    public boolean isSaleSpace(int qzId) {
        if (quanziMap == null) {
            return false;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        return quanzi != null && quanzi.isSaleSpace();
    }

    public boolean isOrgSub(int qzId) {
        if (quanziMap == null)
            return false;
        Quanzi quanzi = quanziMap.get(qzId);
        return quanzi != null && quanzi.isOrgSub();
    }

    public boolean isFeedShowWaterMark(int qzId) {
        if (quanziMap == null)
            return false;
        Quanzi quanzi = quanziMap.get(qzId);
        return quanzi != null && quanzi.isShowFeedWaterMark();
    }

    /**
     * Prefers the in-memory list; when that is null or empty the disk cache is parsed again on
     * each call, and the result is not kept in cacheQzList.
     */
    public List<Quanzi> getCacheQzList() {
        if (cacheQzList != null && cacheQzList.size() != 0) {
            return cacheQzList;
        } else {
            return getCacheQzListFromFile();
        }
    }

    /**
     * The flattened list built by the last initData; null when no list was loaded.
     */
    public List<Quanzi> getAllQzList() {
        return mAllQzList;
    }

    /**
     * Depth-first pre-order flattening: each non-null space comes before all its descendants at
     * any depth. Example: [A with child B, B with child C, then D] gives [A, B, C, D]. Null or
     * empty input gives null, not an empty list.
     */
    private List<Quanzi> expandQzList(List<Quanzi> quanziList) {
        List<Quanzi> expandQzList = null;
        if (quanziList != null && quanziList.size() > 0) {
            expandQzList = new ArrayList<>();
            for (Quanzi qz : quanziList) {
                if (qz == null) {
                    continue;
                }
                expandQzList.add(qz);
                List<Quanzi> subchildren = qz.getSubChildren();
                List<Quanzi> childList = expandQzList(subchildren);
                if (childList != null) {
                    expandQzList.addAll(childList);
                }
            }
        }

        return expandQzList;
    }

    /**
     * Counts spaces at every level from the flattened list, 0 when it is null.
     */
    public int getQzCount() {
        int qzCount = 0;
        if (mAllQzList != null) {
            qzCount = mAllQzList.size();
        }
        return qzCount;
    }

    /**
     * A null parse result passes through convertListToMap as null, which initData then replaces.
     */
    private HashMap<Integer, Quanzi> getQzMap() {
        String quanListJson = CacheManager.readCache(getQzCacheKeyName());
        List<Quanzi> quanziList = GsonUtils.toObject(quanListJson, new TypeToken<List<Quanzi>>() {
        }.getType());
        return convertListToMap(quanziList);
    }

    private List<Quanzi> getCacheQzListFromFile() {
        String quanListJson = CacheManager.readCache(getQzCacheKeyName());
        List<Quanzi> quanziList = GsonUtils.toObject(quanListJson, new TypeToken<List<Quanzi>>() {
        }.getType());
        return quanziList;
    }

    /**
     * Only one level of children is indexed, so grandchildren are absent from the map although
     * expandQzList includes them. A later entry with the same id overwrites an earlier one.
     */
    private HashMap<Integer, Quanzi> convertListToMap(List<Quanzi> quanziList) {
        if (quanziList == null) {
            return null;
        }

        HashMap<Integer, Quanzi> quanziMap = new HashMap<>();
        for (Quanzi quanzi : quanziList) {
            quanziMap.put(quanzi.getQzId(), quanzi);
            List<Quanzi> subQuanList = quanzi.getSubChildren();
            if (subQuanList != null) {
                for (Quanzi subQz : subQuanList) {
                    quanziMap.put(subQz.getQzId(), subQz);
                }
            }
        }

        return quanziMap;
    }

    /**
     * Returns 0 both when nothing is loaded and for unknown ids.
     */
    public int getSpaceType(int qzId) {
        if (quanziMap == null) {
            return 0;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        return quanzi != null ? quanzi.getDiworkType() : 0;
    }

    /**
     * Changes only the in-memory object; nothing is written to the disk cache, so a later reload
     * from disk brings back the stored value.
     */
    public void setSpaceType(int qzId, int type) {
        if(quanziMap == null){
            return;
        }
        Quanzi quanzi = quanziMap.get(qzId);
        if(quanzi != null)
            quanzi.setDiworkType(type);
    }
}
