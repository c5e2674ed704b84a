/*
 * Supplies one shared ORMLite-backed helper for the database file feed_range.db at version 1,
 * built by a private holder object and reached through instance. When the database is created it
 * makes the FeedRangeEntity table, and upgrades do nothing.
 */
package com.galnovex.chaoke.base.esn.db

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.data.FeedRangeEntity
import java.sql.SQLException

class FeedRangeDb private constructor() : BaseDb(ESNBaseApplication.getContext(), dbName, dbVersion) {

    companion object {

        private var dbName = "feed_range.db"
        private var dbVersion = 1

        val instance: FeedRangeDb = FeedRangeDbHolder.instance

        const val TABLE_RANGE = "range"

        const val TABLE_RANGE_KEY = "key"

        private object FeedRangeDbHolder {
            val instance: FeedRangeDb = FeedRangeDb()
        }
    }

    override fun onCreate(database: SQLiteDatabase?, source: ConnectionSource?) {
        try {
            // createTableIfNotExists leaves an existing table in place, and a SQLException is only
            // printed, so onCreate never throws.
            TableUtils.createTableIfNotExists(source, FeedRangeEntity::class.java)
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    override fun onUpgrade(database: SQLiteDatabase?, source: ConnectionSource?, oldVersion: Int, newVersion: Int) {
        //待升级时使用
    }
}
