/*
 * Keeps one Room database for schedule rows per process, in a file named after the current user
 * id, and exposes its DAO. getInstance builds the database lazily with migrations 2→3 and 3→4. Its
 * callback records in ScheduleSyncPrefs that the database exists, both on create and on open.
 * clearInstance drops the cached reference, so the next getInstance builds a database for the user
 * id current at that time.
 */
package com.selrivo.youpu.app.schedule.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.vo.DbSchedule;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;

/**
 * 日程SQLite数据库
 */
@Database(entities = {DbSchedule.class}, version = 4, exportSchema = true)
public abstract class ScheduleDatabase extends RoomDatabase {

    // The field is volatile so that a thread reading a non-null reference outside the lock also
    // sees the fully built database.
    private static volatile ScheduleDatabase instance;

    // The user id is read only when the database is built. After the id changes, clearInstance
    // must run before getInstance opens the new user's file.
    private static String getDatabaseName() {
        return UserInfoManager.getInstance().getMuserId() + "_schedule_cache.db";
    }

    public abstract ScheduleDao getScheduleDao();

    public static void clearInstance() {
        synchronized (ScheduleDatabase.class) {
            instance = null;
        }
    }

    public static ScheduleDatabase getInstance() {
        // The volatile field is read once into a local variable, so the usual path costs a single
        // volatile read. The second check inside the lock stops two threads from both building a
        // database.
        ScheduleDatabase result = instance;
        if (result == null) {
            synchronized (ScheduleDatabase.class) {
                result = instance;
                if (result == null) {
                    result = Room.databaseBuilder(ESNBaseApplication.getContext(), ScheduleDatabase.class,
                            getDatabaseName()).addCallback(new Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            super.onCreate(db);
                            EsnLogger.i("ScheduleDatabase", "日程数据库创建了");
                            ScheduleSyncPrefs.saveDatabaseCreated(true);
                        }

                        @Override
                        public void onOpen(@NonNull SupportSQLiteDatabase db) {
                            super.onOpen(db);

                            ScheduleSyncPrefs.saveDatabaseCreated(true);
                            EsnLogger.i("ScheduleDatabase", "日程数据库打开了");
                        }
                    }).addMigrations(MIGRATION_2_3)
                            .addMigrations(MIGRATION_3_4)
                            .build();
                    instance = result;
                }
            }
        }
        return result;
    }

    // The new column gets DEFAULT 0 so that existing rows still satisfy NOT NULL.
    private static Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 在数据库中添加名为 `fromTime` 的新列
            database.execSQL("ALTER TABLE schedules ADD COLUMN fromTime INTEGER NOT NULL DEFAULT 0");
        }
    };

    // This migration changes no schema. It only sets the created flag in ScheduleSyncPrefs during
    // the upgrade to version 4.
    private static Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {

            ScheduleSyncPrefs.saveDatabaseCreated(true);

        }
    };


}
