/*
 * Opens one file_list.db database at schema version 1 through BaseDb, and creates the
 * FileListDbEntity table when the database is first created; upgrades make no schema changes.
 */
package com.galnovex.sns.im.db

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.db.BaseDb
import com.galnovex.sns.im.entity.FileListDbEntity
import java.sql.SQLException

class FileListDb private constructor() : BaseDb(ESNBaseApplication.getContext(), dbName, dbVersion) {

    companion object {
        private var dbName: String = "file_list.db"
        private var dbVersion: Int = 1
        const val TABLE_SEARCH = "search_list"
        const val TABLE_SEARCH_KEY = "key"

        /**
         * Built when the companion initialises, so ESNBaseApplication's context is read at that
         * moment.
         */
        private val instance: FileListDb = FileListDb()

        fun getInstance(): FileListDb {
            return instance
        }
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        try {
            // An existing table is left as it is; a SQLException is printed and not rethrown.
            TableUtils.createTableIfNotExists(connectionSource, FileListDbEntity::class.java)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?, i: Int, i1: Int) {

    }
}
