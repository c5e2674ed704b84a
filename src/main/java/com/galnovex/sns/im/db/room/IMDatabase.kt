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
         * The name is taken from the user id on first access only; later user changes keep this
         * database.
         */
        private val sInstance: IMDatabase by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Room.databaseBuilder(ESNBaseApplication.getContext(), IMDatabase::class.java, getDatabaseName()).build()
        }

        fun getInstance(): IMDatabase {
            return sInstance
        }

        /**
         * Must grow with any IMChatConfigEntity schema change.
         */
        const val VERSION: Int = 1

        private fun getDatabaseName() : String {
            return "DB_IM_" + UserInfoManager.getInstance().getMuserId()
        }
    }
}
