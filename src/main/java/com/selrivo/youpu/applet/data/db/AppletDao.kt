/*
 * Room DAO for the GzipResourceForDB table, which is keyed by the (resourceId, zipId) pair.
 * Inserts overwrite rows that share a key, and reads look rows up by the full key, by zipId, by
 * zipPath or by resourceId. Deletes can trim an applet's rows down to a set of zipIds it keeps.
 */
package com.selrivo.youpu.applet.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface AppletDao {
    /**
     * With REPLACE, inserting a row whose (resourceId, zipId) already exists replaces the stored
     * row. The returned Long is the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(gzip: GzipResourceForDB): Long
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(gzipList: List<GzipResourceForDB>?): List<Long?>?

    @Update
    fun update(gzip: GzipResourceForDB?)

    @Delete
    fun deleteGzip(gzip: GzipResourceForDB?)

    @Delete
    fun deleteGzipList(gzipList: List<GzipResourceForDB?>?)

    /**
     * Both primary-key columns are bound, so this yields at most one row, or null when none
     * matches.
     */
    @Query("select * from GzipResourceForDB where resourceId = :resourceId AND zipId = :zipId")
    fun queryGzipList(resourceId: String, zipId: String): GzipResourceForDB?

    @Query("select * from GzipResourceForDB where zipId = :gzipId")
    fun queryGzipListByGzipId(gzipId: String): List<GzipResourceForDB>?

    @Query("select * from GzipResourceForDB where zipPath = :gzipPath")
    fun queryGzipListByGzipPath(gzipPath: String): List<GzipResourceForDB>?
    @Query("select * from GzipResourceForDB where resourceId = :resourceId ")
    fun queryGzipListByResourceId(resourceId: String): List<GzipResourceForDB>?

    @Query("delete from GzipResourceForDB where resourceId = :resourceId AND zipId not in (:zipId)")
    fun delete(resourceId: String, zipId: String): Int

    /**
     * This clears the table only in the database file of the current user.
     */
    @Query("delete from GzipResourceForDB")
    fun deleteAll()

    /**
     * Room expands the list into one placeholder per element. For example, rows A/1, A/2 and A/3
     * with the list [1, 3] delete only A/2; rows of other resourceIds stay.
     */
    @Query("delete from GzipResourceForDB where resourceId = :resourceId AND zipId not in (:zipId)")
    fun deleteZipListFromResource(resourceId: String, zipId:List<String?>?): Int
}
