/*
 * Room table row storing one string value per config key and chat id, under an integer primary key
 * that defaults to 0.
 */
package com.galnovex.sns.im.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class IMChatConfigEntity(
        @PrimaryKey
        var id: Int = 0,
        //配置项key
        @ColumnInfo
        var key: String = "",
        //聊天ID
        @ColumnInfo
        var chatId: String = "",
        //配置值
        @ColumnInfo
        var value: String = ""
)
