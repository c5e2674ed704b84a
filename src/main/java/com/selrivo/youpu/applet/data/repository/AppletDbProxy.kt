/*
 * Wraps the applet dao in a lazily created singleton, and the dao is read anew on every call. All
 * methods but queryByGzipPath use a safe call, so without a dao their writes are skipped and their
 * queries return null.
 */
package com.selrivo.youpu.applet.data.repository

import com.selrivo.youpu.applet.data.db.AppletDao
import com.selrivo.youpu.applet.data.db.AppletDatabase
import com.selrivo.youpu.applet.data.db.GzipResourceForDB

/**
 * Single shared instance; the dao is fetched from the current user's database on each call.
 */
class AppletDbProxy private constructor() {
    val appletDao: AppletDao?
        get() = AppletDatabase.get().getDao()

    companion object {
        // Created on first access under a lock, so concurrent first callers share one instance.
        val INSTANCE: AppletDbProxy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppletDbProxy()
        }
    }

    /**
     * Both addOrUpdate overloads go through insert, and whether an existing row is replaced
     * depends on the dao.
     */
    fun addOrUpdate(gzipResource: GzipResourceForDB) {
        appletDao?.insert(gzipResource)
    }

    fun addOrUpdate(resourceList: List<GzipResourceForDB>) {
        appletDao?.insert(resourceList)
    }


    fun queryByGzipId(gzipId: String): List<GzipResourceForDB>? {
        return appletDao?.queryGzipListByGzipId(gzipId)
    }

    fun queryByGzipPath(gzipPath: String): List<GzipResourceForDB>? {
        // This query fetches the dao from AppletDatabase directly, so it has no null guard.
        return AppletDatabase.get().getDao().queryGzipListByGzipPath(gzipPath)
    }

    fun queryByResourceId(resourceId: String): List<GzipResourceForDB>? =
        appletDao?.queryGzipListByResourceId(resourceId)

    fun queryByPk(resourceId: String, gzipId: String): GzipResourceForDB? =
        appletDao?.queryGzipList(resourceId, gzipId)

    /**
     * Returns the value the dao reports for removing the listed zip ids of one applet, or null
     * when there is no dao.
     */
    fun delGzipIdFromResourceId(resourceId: String, gzipIdList: List<String>): Int? =
        appletDao?.deleteZipListFromResource(resourceId, gzipIdList)

    fun delGzipResourceList(resourceList: List<GzipResourceForDB>) {
        appletDao?.deleteGzipList(resourceList)
    }

    fun clearTable() {
        appletDao?.deleteAll()
    }
}
