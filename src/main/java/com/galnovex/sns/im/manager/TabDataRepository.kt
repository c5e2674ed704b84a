/*
 * Builds the to-do tab list with names localized to the current language, and orders tab lists for
 * a tab type. The order comes from the user's cached order, the cached hidden set and per-type
 * default orders. Cached data are string arrays of cachedTabName values kept in CacheUtil, under
 * the type key and under the type key plus "_HIDE". getSortedTabData reads both caches and falls
 * back to getSortedTabDataWithDefault when no order is cached. Both return a pair of visible and
 * hidden tabs, and tabs named in neither order are appended sorted by name.
 */
package com.galnovex.sns.im.manager

import android.text.TextUtils
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.http.CacheUtil
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler
import com.galnovex.sns.im.entity.TabData
import com.galnovex.sns.im.util.IMHelper
import java.io.Serializable

object TabDataRepository {

    // 获取本地化的标签列表
    fun getTodoTabData(): ArrayList<TabData> {
        val loginLanguage = MultiLanguageUtil.getInstance().currentLanguage

        val data = ToDoCenterHandler.getInstance().todoTypesWithAll
        val datas: ArrayList<TabData> = arrayListOf()
        data.forEachIndexed { index, bean ->
            val typeData = TabData(bean.typeName, index.toString(), "")
            typeData.typeName = bean.typeName
            val i18n = bean.i18n
            if (i18n != null) {
                // "tw" picks zhTW, "en" picks enUS, and any other language picks zhCN. A null or
                // empty localized string leaves the typeName name in place.
                when {
                    loginLanguage == "tw" -> {
                        if (!TextUtils.isEmpty(i18n.zhTW)) {
                            typeData.setName(i18n.zhTW)
                        }
                    }
                    loginLanguage == "en" -> {
                        if (!TextUtils.isEmpty(i18n.enUS)) {
                            typeData.setName(i18n.enUS)
                        }
                    }
                    else -> {
                        if (!TextUtils.isEmpty(i18n.zhCN)) {
                            typeData.setName(i18n.zhCN)
                        }
                    }
                }
            }
            datas.add(typeData)
        }
        return datas
    }

    // 获取缓存数据
    fun getCacheData(key: String): Array<String> {
        val cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext())
        // A missing entry gives an empty array. The cast assumes the entry holds a string array,
        // as saveCacheData stores.
        return (cacheUtil.getAsObject(key) as Array<String>?) ?: emptyArray()
    }

    // 保存缓存数据
    fun saveCacheData(key: String, data: Array<String>) {
        val cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext())
        cacheUtil.put(key, data as Serializable)
    }

    // 清理缓存数据
    fun clearCacheData(key: String) {
        val cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext())
        cacheUtil.remove(key)
    }

    // 获取缓存隐藏标签数据
    fun getHideCacheData(key: String): Array<String> {
        val cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext())
        // Same as getCacheData, but read from the "_HIDE" key derived from the type.
        return (cacheUtil.getAsObject(getHideTypeKey(key)) as Array<String>?) ?: emptyArray()
    }

    // 保存缓存隐藏标签数据
    fun saveHideCacheData(key: String, data: Array<String>) {
        val cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext())
        cacheUtil.put(getHideTypeKey(key), data as Serializable)
    }

    // 清理缓存隐藏标签数据
    fun clearHideCacheData(key: String) {
        val cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext())
        cacheUtil.remove(getHideTypeKey(key))
    }


    // 获取默认排序后的数据
    fun getDefaultSortedData(type: String): Array<String> {
        // An unknown type has no default order, so the default path then sorts every tab by name.
        return when (type) {
            "TODO_CENTER_TAB" -> IMHelper.todoTabDefaultOrder
            "APP_NOTIFY_TAB" -> IMHelper.appTabDefaultOrder
            "ALERTS_CENTER_TAB" -> IMHelper.alertTabDefaultOrder
            else -> {
                arrayOf()
            }
        }
    }

    // 获取默认排序后数据，补齐结构
    fun getSortedTabDataWithDefault(
        allData: ArrayList<TabData>,
        type: String
    ): Pair<ArrayList<TabData>, ArrayList<TabData>> {
        val defaultOrder = getDefaultSortedData(type)
        val dataMap = HashMap<String, TabData>()
        // Tabs that share a cachedTabName collapse to the last such tab in allData.
        allData.forEach { dataMap[it.cachedTabName] = it }
        // 按照默认排序顺序从 dataMap 中获取数据
        val sortedData = defaultOrder.mapNotNull { key ->
            dataMap[key]?.also {
                dataMap.remove(key)
            }
        }.toMutableList()
        // 将 dataMap 中剩余的数据按照 name 排序后添加到 sortedData 中
        sortedData.addAll(dataMap.values.sortedBy { it.name })
        // The hidden list is always empty on this default path.
        return Pair(ArrayList(sortedData), ArrayList())
    }

    // 获取排序后的标签数据
    fun getSortedTabData(
        allData: ArrayList<TabData>,
        type: String
    ): Pair<ArrayList<TabData>, ArrayList<TabData>> {
        val datas = arrayListOf<TabData>()
        val hideDatas = arrayListOf<TabData>()

        val dataMap = HashMap<String, TabData>()
        allData.forEach { dataMap[it.cachedTabName] = it }
        val sortedData = getCacheData(type).toList()
        val hideData = getHideCacheData(type).toList()
        // Only an empty visible order selects the default path, and any cached hidden set is then
        // ignored.
        if (sortedData.isEmpty()) {
            return getSortedTabDataWithDefault(allData, type)
        }
        // Cached names with no matching tab are skipped. Because matches are removed, a name
        // listed in both caches stays visible only.
        sortedData.forEach { typeName ->
            dataMap[typeName]?.let {
                datas.add(it)
                dataMap.remove(typeName)
            }
        }
        hideData.forEach { typeName ->
            dataMap[typeName]?.let {
                hideDatas.add(it)
                dataMap.remove(typeName)
            }
        }

        // 将 dataMap 中剩余的数据按照 name 排序后添加到 datas 中
        datas.addAll(dataMap.values.sortedBy { it.name })

        return Pair(datas, hideDatas)
    }


    // 获取隐藏标签类型的缓存键
    private fun getHideTypeKey(type: String): String {
        return "${type}_HIDE"
    }


}
