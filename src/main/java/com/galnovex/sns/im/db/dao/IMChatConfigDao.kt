/*
 * Room access for chat config rows: insert one, or fetch one by its key and chat id pair.
 */
package com.galnovex.sns.im.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.galnovex.sns.im.db.entities.IMChatConfigEntity

@Dao
interface IMChatConfigDao {
    @Insert
    fun insertConfig(config: IMChatConfigEntity)

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM IMChatConfigEntity WHERE `key` = :key AND chatId = :chatId")
    fun getIMConfig(key: String, chatId: String): IMChatConfigEntity?
}
