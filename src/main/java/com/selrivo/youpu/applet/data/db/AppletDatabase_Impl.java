package com.selrivo.youpu.applet.data.db;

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

/**
 * Room database of the applets' resource cache: one table, GzipResourceForDB, reached through one lazily
 * built DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppletDatabase_Impl extends AppletDatabase {
  private volatile AppletDao _appletDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 here must equal the @Database version; the first hash is the one stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `GzipResourceForDB` (`resourceId` TEXT NOT NULL, `zipId` TEXT NOT NULL, `zipPath` TEXT NOT NULL, `fileNum` INTEGER, PRIMARY KEY(`resourceId`, `zipId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ba7bc067bb4326bc860208db52ade487')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `GzipResourceForDB`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsGzipResourceForDB = new HashMap<String, TableInfo.Column>(4);
        _columnsGzipResourceForDB.put("resourceId", new TableInfo.Column("resourceId", "TEXT", true, 1, null, 1));
        _columnsGzipResourceForDB.put("zipId", new TableInfo.Column("zipId", "TEXT", true, 2, null, 1));
        _columnsGzipResourceForDB.put("zipPath", new TableInfo.Column("zipPath", "TEXT", true, 0, null, 1));
        _columnsGzipResourceForDB.put("fileNum", new TableInfo.Column("fileNum", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGzipResourceForDB = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGzipResourceForDB = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGzipResourceForDB = new TableInfo("GzipResourceForDB", _columnsGzipResourceForDB, _foreignKeysGzipResourceForDB, _indicesGzipResourceForDB);
        final TableInfo _existingGzipResourceForDB = TableInfo.read(db, "GzipResourceForDB");
        if (!_infoGzipResourceForDB.equals(_existingGzipResourceForDB)) {
          return new RoomOpenHelper.ValidationResult(false, "GzipResourceForDB(com.selrivo.youpu.applet.data.db.GzipResourceForDB).\n"
                  + " Expected:\n" + _infoGzipResourceForDB + "\n"
                  + " Found:\n" + _existingGzipResourceForDB);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ba7bc067bb4326bc860208db52ade487", "7e21d61802d4c99f9a8771762c219b39");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GzipResourceForDB");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GzipResourceForDB`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AppletDao getDao() {
    if (_appletDao != null) {
      return _appletDao;
    } else {
      synchronized(this) {
        if(_appletDao == null) {
          _appletDao = new AppletDao_Impl(this);
        }
        return _appletDao;
      }
    }
  }
}
