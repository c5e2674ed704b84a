/*
 * Implements ScheduleDatabase for Room. It builds the SQLite open helper, whose delegate creates,
 * drops, opens and validates the single schedules table at schema version 4. It also sets up
 * change tracking on that table, deletes every row on request, and hands out one lazily created
 * ScheduleDao. When a file is opened, RoomOpenHelper creates the table in a new file or runs
 * migrations on an older one, then checks the live table against the expected column list. The
 * callbacks registered in ScheduleDatabase run from the onCreate and onOpen methods here.
 */
package com.selrivo.youpu.app.schedule.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ScheduleDatabase_Impl extends ScheduleDatabase {
    // The cached DAO is volatile so that the unlocked read in getScheduleDao sees a fully
    // constructed object.
    private volatile ScheduleDao _scheduleDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate's version 4 must equal the @Database version. RoomOpenHelper compares it
        // with the version stored in the file to decide whether to create the table or migrate it.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column names, types and NOT NULL flags here must match the map in
                // onValidateSchema exactly, or a freshly created file would fail its own
                // validation. sid is the only primary-key column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `schedules` (`sid` INTEGER NOT NULL, `title` TEXT, `address` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `allDayRemindTime` INTEGER NOT NULL, `allDay` INTEGER NOT NULL, `content` TEXT, `cate` INTEGER NOT NULL, `remindType` INTEGER NOT NULL, `important` INTEGER NOT NULL, `state` INTEGER NOT NULL, `isPublic` INTEGER NOT NULL, `currentDay` TEXT, `parentId` INTEGER NOT NULL, `timeZone` TEXT, `repeatEndTime` INTEGER NOT NULL, `createSource` INTEGER NOT NULL, `other` TEXT, `dr` INTEGER NOT NULL, `attends` TEXT, `color` TEXT, `repeatCron` TEXT, `repeatDay` INTEGER NOT NULL, `repeatMonth` INTEGER NOT NULL, `repeatWeek` INTEGER NOT NULL, `repeatYear` INTEGER NOT NULL, `objectType` INTEGER NOT NULL, `objectTypeId` TEXT, `objectTypeName` TEXT, `queryMemberId` INTEGER NOT NULL, `isShareMe` INTEGER NOT NULL, `relation` INTEGER NOT NULL, `showStartTime` TEXT, `showEndTime` TEXT, `role` INTEGER NOT NULL, `userStatus` INTEGER NOT NULL, `crossDay` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, `isOtherObjectType` INTEGER NOT NULL, `isCheck` INTEGER NOT NULL, `url` TEXT, `fromTime` INTEGER NOT NULL, PRIMARY KEY(`sid`))");
                // room_master_table stores the identity hash under the fixed id 42. Room reads
                // this row on later opens to tell whether the schema in the file matches this
                // code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5050fea47e797b072da0a082db47eb79')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Room calls this when it rebuilds the file instead of migrating it. After
                // dropping the table, it notifies each registered callback through
                // onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `schedules`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Forwards to each callback added on the builder, including the one in
                // ScheduleDatabase that logs and sets the created flag in ScheduleSyncPrefs.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection and starts change tracking on it before any callback runs,
                // so the callbacks see an initialised database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes the full-text-search sync triggers before a migration alters any tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    SupportSQLiteDatabase _db) {
                // This map is the expected schema: 43 columns, matching the CREATE TABLE above.
                // Each Column gives the name, SQL type, NOT NULL flag and primary-key position,
                // which is 1 for sid and 0 for every other column.
                final HashMap<String, TableInfo.Column> _columnsSchedules = new HashMap<String, TableInfo.Column>(43);
                _columnsSchedules.put("sid", new TableInfo.Column("sid", "INTEGER", true, 1, null, 1));
                _columnsSchedules.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("allDayRemindTime", new TableInfo.Column("allDayRemindTime", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("allDay", new TableInfo.Column("allDay", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("cate", new TableInfo.Column("cate", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("remindType", new TableInfo.Column("remindType", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("important", new TableInfo.Column("important", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("isPublic", new TableInfo.Column("isPublic", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("currentDay", new TableInfo.Column("currentDay", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("timeZone", new TableInfo.Column("timeZone", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("repeatEndTime", new TableInfo.Column("repeatEndTime", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("createSource", new TableInfo.Column("createSource", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("other", new TableInfo.Column("other", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("dr", new TableInfo.Column("dr", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("attends", new TableInfo.Column("attends", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("repeatCron", new TableInfo.Column("repeatCron", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("repeatDay", new TableInfo.Column("repeatDay", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("repeatMonth", new TableInfo.Column("repeatMonth", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("repeatWeek", new TableInfo.Column("repeatWeek", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("repeatYear", new TableInfo.Column("repeatYear", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("objectType", new TableInfo.Column("objectType", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("objectTypeId", new TableInfo.Column("objectTypeId", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("objectTypeName", new TableInfo.Column("objectTypeName", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("queryMemberId", new TableInfo.Column("queryMemberId", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("isShareMe", new TableInfo.Column("isShareMe", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("relation", new TableInfo.Column("relation", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("showStartTime", new TableInfo.Column("showStartTime", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("showEndTime", new TableInfo.Column("showEndTime", "TEXT", false, 0, null, 1));
                _columnsSchedules.put("role", new TableInfo.Column("role", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("userStatus", new TableInfo.Column("userStatus", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("crossDay", new TableInfo.Column("crossDay", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("repeat", new TableInfo.Column("repeat", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("isOtherObjectType", new TableInfo.Column("isOtherObjectType", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("isCheck", new TableInfo.Column("isCheck", "INTEGER", true, 0, null, 1));
                _columnsSchedules.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
                // fromTime is the column that MIGRATION_2_3 adds to files created before version
                // 3.
                _columnsSchedules.put("fromTime", new TableInfo.Column("fromTime", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSchedules = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSchedules = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoSchedules = new TableInfo("schedules", _columnsSchedules, _foreignKeysSchedules, _indicesSchedules);
                // Reads the live table's layout from the file. Any difference in columns, foreign
                // keys or indices fails the comparison.
                final TableInfo _existingSchedules = TableInfo.read(_db, "schedules");
                if (!_infoSchedules.equals(_existingSchedules)) {
                    // A failed result makes Room throw while opening the database, with this
                    // message showing the expected and found table layouts.
                    return new RoomOpenHelper.ValidationResult(false, "schedules(com.selrivo.youpu.app.schedule.vo.DbSchedule).\n"
                            + " Expected:\n" + _infoSchedules + "\n"
                            + " Found:\n" + _existingSchedules);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5050fea47e797b072da0a082db47eb79", "4caf74bd01f0d4c6a467f7db2747ee15");
        // Hands the delegate-wrapped callback to the SQLite helper factory carried by the
        // configuration, under the file name chosen in ScheduleDatabase.getDatabaseName.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty and only writes to
        // schedules trigger invalidation.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "schedules");
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread unless main-thread queries were allowed on the
        // builder, and the builder in ScheduleDatabase does not allow them.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a Room transaction, so it commits as one step and observers
            // of schedules are notified when the transaction ends.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `schedules`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction, a full WAL checkpoint copies the logged pages into the main
            // file, and then VACUUM shrinks the file. VACUUM is skipped while an outer transaction
            // is still open, because SQLite refuses to vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");}
        }
    }

    @Override
    public ScheduleDao getScheduleDao() {
        // The DAO is created lazily with double-checked locking. The unlocked read serves the
        // usual case, and the check under the lock on this database ensures that only one DAO is
        // ever created per instance.
        if (_scheduleDao != null) {
            return _scheduleDao;
        } else {
            synchronized(this) {
                if(_scheduleDao == null) {
                    _scheduleDao = new ScheduleDaoImpl(this);
                }
                return _scheduleDao;
            }
        }
    }
}
