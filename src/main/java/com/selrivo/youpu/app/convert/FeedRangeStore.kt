/*
 * Stores and reads string data by key in the `range` table of FeedRangeDb. `save` hands the write
 * to a shared thread pool, while `load` queries on the calling thread. Because of this, a `load`
 * right after `save` may still return the old value, or nothing.
 */
package com.selrivo.youpu.app.convert

import com.galnovex.chaoke.base.esn.data.FeedRangeEntity
import com.galnovex.chaoke.base.esn.db.FeedRangeDb
import com.galnovex.chaoke.base.esn.util.CollectionsUtil
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor

class FeedRangeStore {

    companion object RangeCache {

        fun save(key: String, data: String) {
            val task = SaveRangeTask(key, data)
            CommonThreadPoolExecutor.getInstance().execute(task)
        }


        /**
         * Returns the `data` of the first matching row. Gives an empty string when no row matches
         * or the first row is not a FeedRangeEntity.
         */
        fun load(key: String): String {
            // 转义单引号，避免拼接 SQL 被注入
            val sql = "SELECT *FROM range WHERE key= '" + key.replace("'", "''") + "'"
            val list = FeedRangeDb.instance.queryObjcet(FeedRangeEntity::class.java,sql)
            var data = ""
            if (!CollectionsUtil.isListEmpty(list)) {
                val first = list[0]
                if (first is FeedRangeEntity) {
                    // `!!` throws if a matching row has null data.
                    data = first.data!!
                }
            }
            return data
        }

        private class SaveRangeTask(private val key: String, private val json: String) : Runnable {

            /**
             * Replaces rather than updates: any row for the key is deleted, then a new entity is
             * created. This keeps at most one row per key as long as saves do not overlap.
             */
            override fun run() {
                // 转义单引号，避免拼接 SQL 被注入
                val safeKey = key.replace("'", "''")
                val sql = "SELECT *FROM range WHERE key= '$safeKey'"
                val list = FeedRangeDb.instance.queryObjcet(FeedRangeEntity::class.java,sql)
                if (!CollectionsUtil.isListEmpty(list)) {
                    FeedRangeDb.instance.delete("DELETE FROM range WHERE key= '$safeKey'")
                }

                val entity = FeedRangeEntity()
                entity.key = key
                entity.data = json
                FeedRangeDb.instance.create(entity)
            }
        }
    }
}
