/*
 * Keeps one Room database file per user, named from muserId. get() returns a shared instance under
 * a lock. It reopens the instance when the current user's file name differs from the cached one.
 * The holder object builds the first instance on first access, and the builder's callbacks only
 * log creation and opening.
 */
package com.selrivo.youpu.applet.data.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.log.EsnLogger
import com.galnovex.chaoke.base.esn.manager.UserInfoManager

@Database(entities = [GzipResourceForDB::class], version = 1)
abstract class AppletDatabase : RoomDatabase() {
    /**
     * Room generates the implementation.
     */
    abstract fun getDao(): AppletDao

    companion object {
        fun get(): AppletDatabase {
            // The lock keeps concurrent callers from both closing and rebuilding the instance
            // during a user switch. Touching the holder here also runs its initialisation, so on
            // the first call the names already match.
            synchronized(AppletDatabaseHolder) {
                val name = getDbName()
                if (name != AppletDatabaseHolder.dbName) {
                    // A DAO taken earlier from the old instance now refers to a closed database,
                    // so callers should fetch it through get() again.
                    AppletDatabaseHolder.INSTANCE.close()
                    AppletDatabaseHolder.dbName = name
                    AppletDatabaseHolder.INSTANCE = initDb()
                }
                return AppletDatabaseHolder.INSTANCE
            }
        }

        private fun getDbName(): String {
            // For example, a muserId of 42 gives "42_applet.db".
            return UserInfoManager.getInstance().muserId.toString() + "_applet.db"
        }
        private fun initDb(): AppletDatabase {

            // build() does not open the file; Room opens it on the first query, which is when
            // these callbacks fire.
            return Room.databaseBuilder(
                            ESNBaseApplication.getContext(),
                            AppletDatabase::class.java,
                            getDbName())
                    .addCallback(object : Callback() {
                        // This runs only when the file did not exist yet.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            EsnLogger.i("lwf", "小程序数据库创建了")
                        }

                        override fun onOpen(db: SupportSQLiteDatabase) {
                            super.onOpen(db)
                            EsnLogger.i("lwf", "小程序数据库打开了")
                        }
                    })
                    .build()
        }

        /**
         * initDb runs on the first get() and again whenever get() finds that muserId gives a
         * different file name.
         */
        private object AppletDatabaseHolder {
            /**
             * The name is recorded here alongside the instance built for the same user, so get()
             * can detect a later switch.
             */
            var dbName = getDbName()
            var INSTANCE = initDb()
        }
    }
}
