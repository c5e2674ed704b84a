/*
 * Keeps one string value for each key in the search_list table of FileListDb. save deletes any
 * rows for the key and then creates a fresh entity. get returns the first matching row's data, or
 * an empty string.
 */
package com.galnovex.sns.im.util

import com.galnovex.sns.im.db.FileListDb
import com.galnovex.sns.im.entity.FileListDbEntity

class FileListDbUtil {

    companion object {

        fun save(key: String, data: String) {
            // escape quotes so the key stays a string literal
            val safeKey = key.replace("'", "''")
            val sql = "SELECT * FROM search_list WHERE key='$safeKey'"
            val list = FileListDb.getInstance().queryObjcet(FileListDbEntity::class.java, sql)
            // Deleting the old rows before creating the new one stops repeated saves from piling
            // up rows for the same key.
            if (list!!.isNotEmpty()) {
                val sql = "DELETE FROM search_list WHERE key='$safeKey'"
                FileListDb.getInstance().delete(sql)
            }

            val entity = FileListDbEntity()
            // The raw key is stored here; the doubled quotes in the SQL only escape it, so later
            // queries still match this value.
            entity.key = key
            entity.data = data
            FileListDb.getInstance().create(entity)
        }

        fun get(key: String): String {
            val sql = "SELECT * FROM search_list WHERE key='${key.replace("'", "''")}'"
            val list = FileListDb.getInstance().queryObjcet(FileListDbEntity::class.java, sql)
            if (list!!.isNotEmpty()) {
                val entity = list[0]
                if (entity is FileListDbEntity) {
                    // A null data field reads as an empty string, the same as a missing row.
                    return entity.data ?: ""
                }
            }
            return ""
        }
    }
}
