/*
 * Builds the Room database for chat config entities, keeping a lock-guarded cache of one instance
 * together with the name it was opened under.
 */
package com.galnovex.sns.im.db.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.manager.UserInfoManager
import com.galnovex.sns.im.db.dao.IMChatConfigDao
import com.galnovex.sns.im.db.entities.IMChatConfigEntity

@Database(entities = [IMChatConfigEntity::class], version = IMDatabase.VERSION)
abstract class IMDatabase : RoomDatabase() {
    abstract fun getIMChatConfigDao(): IMChatConfigDao

    companion object {
        /**
         * The name is taken from the current user id; a user change opens that user's database.
         */
        @Volatile
        private var sInstance: IMDatabase? = null

        @Volatile
        private var sInstanceName: String? = null

        fun getInstance(): IMDatabase {
            // The user id is read once per call, before the lock is taken.
            val name = getDatabaseName()
            synchronized(this) {
                val current = sInstance
                // Example: user 42 gives DB_IM_42; after a switch to user 7 the name DB_IM_7
                // differs, so a new instance replaces the cached one.
                if (current != null && name == sInstanceName) {
                    return current
                }
                val db = Room.databaseBuilder(ESNBaseApplication.getContext(), IMDatabase::class.java, name).build()
                // Instance and name are written together under the lock, so the cache check always
                // compares a matching pair.
                sInstance = db
                sInstanceName = name
                return db
            }
        }

        const val VERSION: Int = 1

        private fun getDatabaseName() : String {
            return "DB_IM_" + UserInfoManager.getInstance().getMuserId()
        }
    }
}
