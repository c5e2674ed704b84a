/*
 * Gives the rest of the applet code one entry point to the cached zip packages of each applet.
 * Rows live in the per-user database behind AppletDbProxy, while the id of each applet's config
 * zip is kept in SharedPreferences through AppletSpUtil. Saving a downloaded package converts it
 * with BeanConverter before the insert. Reading the config takes the stored config id, looks up
 * the matching row by resource id and zip id, and hands that row's zipPath to ConfigFileParser.
 */
package com.selrivo.youpu.applet.data.repository

import com.selrivo.youpu.applet.data.bean.ConfigInfo
import com.selrivo.youpu.applet.data.bean.GzipResourceForDownload
import com.selrivo.youpu.applet.data.db.GzipResourceForDB
import com.selrivo.youpu.applet.data.util.BeanConverter
import com.selrivo.youpu.applet.data.util.ConfigFileParser

/**
 * 精准化应用本地缓存工具类
 */
object AppletCacheUtil {
    private const val TAG = "AppletCacheUtil"
    /**
     * 根据应用ID查询对应的缓存Zip包列表
     * @param resourceId appId
     * @return 应用缓存包列表
     */
    @JvmStatic
    fun getGzipResourceList(resourceId: String): List<GzipResourceForDB>? = AppletDbProxy.INSTANCE.queryByResourceId(resourceId)

    /**
     * Looks up one row by the pair of applet id and zip id, and returns null when nothing matches
     * or no dao is available.
     */
    fun getGzipResource(resourceId: String, zipId: String): GzipResourceForDB? =
        AppletDbProxy.INSTANCE.queryByPk(resourceId, zipId)

    fun saveGzipResourceToDb(gzipResource: GzipResourceForDB) = AppletDbProxy.INSTANCE.addOrUpdate(gzipResource)

    fun saveGzipResourceToDb(gzipResourceList: List<GzipResourceForDB>) = AppletDbProxy.INSTANCE.addOrUpdate(gzipResourceList)

    /**
     * 缓存应用最新版本的的数据库实体对象
     *
     * @param gzip 更新后的最新版本Zip包实体
     */
    @JvmStatic
    fun saveGzipResourceToDb(gzip: GzipResourceForDownload) {
        // The conversion counts the files under gzip.zipPath at this moment, so the stored fileNum
        // reflects what is on disk when this is called.
        val gzipResourceForDB = BeanConverter.toGzipResourceForDB(gzip)
        saveGzipResourceToDb(gzipResourceForDB)
    }

    /**
     * 根据GzipId获取 GzipResourceForDB
     * @param fileId
     * @return List<GzipResourceForDB>?
     */
    fun getGzipResourceListById(fileId: String): List<GzipResourceForDB>? {
        return AppletDbProxy.INSTANCE.queryByGzipId(fileId)
    }

    /**
     * 根据GzipPath获取 GzipResourceForDB
     * @param zipPath
     * @return List<GzipResourceForDB>?
     */
    fun getGzipResourceListByPath(zipPath: String): List<GzipResourceForDB>? {
        return AppletDbProxy.INSTANCE.queryByGzipPath(zipPath)
    }
    /**
     * 本地查询并开始解析应用配置文件
     *
     * @param resourceId 应用ID
     * @return 应用配置文件
     */
    @JvmStatic
    fun queryAndParseConfigFile(resourceId: String): ConfigInfo? {
        val configId = AppletSpUtil.getConfigFileId(resourceId)
        // Covers both a missing key and the empty default that getConfigFileId returns, so no
        // database lookup is made.
        if (configId.isNullOrEmpty()) {
            return null
        }
        val configFileObj = getGzipResource(resourceId, configId)
        // A missing row gives a null path here, and the parser turns that into a null result.
        return ConfigFileParser.parse(configFileObj?.zipPath)
    }

    /**
     * 根据压缩包信息解析配置文件解析出来的 ConfigInfo
     *
     * @param resourceId 应用ID
     * @param  zipId 压缩包Id
     * @return 应用配置文件
     */
    @JvmStatic
    fun queryAndParseConfigFile(resourceId: String, zipId: String): ConfigInfo? {
        // Unlike the overload above, this skips the stored config id, so the caller picks which
        // zip's config.json is read.
        val configFileObj = getGzipResource(resourceId, zipId)
        return ConfigFileParser.parse(configFileObj?.zipPath)
    }

    /**
     * @param resourceId 应用ID
     * @param zipId 压缩包ID
     * @return Boolean
     */
    fun isConfigFile(resourceId: String, zipId: String): Boolean {
        val configId = AppletSpUtil.getConfigFileId(resourceId)
        return zipId == configId
    }

    @JvmStatic
    fun delGzipResourceListFromDb(zipResourceList: List<GzipResourceForDB>) =
        AppletDbProxy.INSTANCE.delGzipResourceList(zipResourceList)

    /**
     * 清空数据
     */
    @JvmStatic
    fun clearTable() {
        AppletDbProxy.INSTANCE.clearTable()
    }
}
