/*
 * Counts, per helper, how many callers currently hold its database, so the database is opened
 * through the helper on acquire and closed only when the last holder releases it. Every
 * acquireDatabase call must be matched by one releaseDatabase call for the close to happen.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge.database

import android.database.sqlite.SQLiteDatabase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * 数据库引用计数器。
 * 记录每个数据库当前活跃引用数，引用归零时关闭数据库。
 */
object DatabaseRefCounter {

    private val refCounts: ConcurrentMap<OutBridgeDbHelper, Int> = ConcurrentHashMap()

    /**
     * Synchronized on the object, so one thread's increment and open cannot interleave with
     * another thread's decrement and close.
     */
    @Synchronized
    fun acquireDatabase(helper: OutBridgeDbHelper, writable: Boolean): SQLiteDatabase {
        if (!refCounts.containsKey(helper)) {
            refCounts[helper] = 0
        }
        refCounts[helper] = (refCounts[helper] ?: 0) + 1
        return if (writable) {
            helper.writableDatabase
        } else {
            helper.readableDatabase
        }
    }

    @Synchronized
    fun releaseDatabase(helper: OutBridgeDbHelper) {
        if (!refCounts.containsKey(helper)) {
            return
        }
        // A helper that was never acquired is ignored. For example, two acquires then two releases
        // move the count 2 → 1 → 0, and only the second release closes.
        refCounts[helper] = (refCounts[helper] ?: 0) - 1
        if ((refCounts[helper] ?: 0) <= 0) {
            helper.close()
        }
    }
}
