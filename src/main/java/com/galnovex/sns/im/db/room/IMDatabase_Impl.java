/*
 * Builds the Room database that holds one table, IM_TABLE_CHAT_CONFIG, of text values keyed by a
 * config key and a chat id. createOpenHelper plugs a RoomOpenHelper delegate into the configured
 * SQLite helper factory. The delegate creates, drops and validates that schema, and it passes each
 * lifecycle event on to the registered callbacks. The invalidation tracker watches the same table,
 * clearAllTables empties it, and getIMChatConfigDao hands out one lazily built DAO bound to this
 * database.
 */
package com.galnovex.sns.im.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galnovex.sns.im.db.dao.IMChatConfigDao;
import com.galnovex.sns.im.db.dao.IMChatConfigDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class IMDatabase_Impl extends IMDatabase {
  /**
   * Volatile so that a DAO published by one thread under the lock is fully visible to threads that
   * read it without locking.
   */
  private volatile IMChatConfigDao _iMChatConfigDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `IM_TABLE_CHAT_CONFIG` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `config_key` TEXT NOT NULL, `chat_id` TEXT NOT NULL, `value` TEXT NOT NULL)");
        // The unique index allows at most one row per (config_key, chat_id) pair, so a second
        // insert of the same pair breaks the constraint unless the statement names a conflict
        // strategy.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_IM_TABLE_CHAT_CONFIG_config_key_chat_id` ON `IM_TABLE_CHAT_CONFIG` (`config_key`, `chat_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keeps the identity hash in the fixed row 42; on later opens RoomOpenHelper compares it
        // with the hashes passed to its constructor below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8fb3f712ccb67c7d018a57bfdc4de544')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `IM_TABLE_CHAT_CONFIG`");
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
        // The database reference and the invalidation tracker are set before user callbacks run,
        // so a callback may already query or observe the table.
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
        final HashMap<String, TableInfo.Column> _columnsImChatConfig = new HashMap<String, TableInfo.Column>(4);
        _columnsImChatConfig.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsImChatConfig.put("config_key", new TableInfo.Column("config_key", "TEXT", true, 0, null, 1));
        _columnsImChatConfig.put("chat_id", new TableInfo.Column("chat_id", "TEXT", true, 0, null, 1));
        _columnsImChatConfig.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImChatConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImChatConfig = new HashSet<TableInfo.Index>(1);
        _indicesImChatConfig.add(new TableInfo.Index("index_IM_TABLE_CHAT_CONFIG_config_key_chat_id", true, Arrays.asList("config_key", "chat_id")));
        final TableInfo _infoImChatConfig = new TableInfo("IM_TABLE_CHAT_CONFIG", _columnsImChatConfig, _foreignKeysImChatConfig, _indicesImChatConfig);
        final TableInfo _existingImChatConfig = TableInfo.read(db, "IM_TABLE_CHAT_CONFIG");
        // Any difference from what TableInfo.read finds on disk gives an invalid result carrying
        // both descriptions, which RoomOpenHelper reports by throwing rather than using the
        // mismatched table.
        if (!_infoImChatConfig.equals(_existingImChatConfig)) {
          return new RoomOpenHelper.ValidationResult(false, "IM_TABLE_CHAT_CONFIG(com.galnovex.sns.im.db.entities.IMChatConfigEntity).\n"
                  + " Expected:\n" + _infoImChatConfig + "\n"
                  + " Found:\n" + _existingImChatConfig);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8fb3f712ccb67c7d018a57bfdc4de544", "22f5768da480775130cec7fb86adbf50");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so only the one real table is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "IM_TABLE_CHAT_CONFIG");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `IM_TABLE_CHAT_CONFIG`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so it also follows a failed delete; the full checkpoint first moves WAL
      // pages into the main file so VACUUM can shrink it.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public IMChatConfigDao getIMChatConfigDao() {
    // Double-checked locking: the unlocked read serves the common case, and the second check under
    // the lock stops two racing threads from building two DAOs.
    if (_iMChatConfigDao != null) {
      return _iMChatConfigDao;
    } else {
      synchronized(this) {
        if(_iMChatConfigDao == null) {
          _iMChatConfigDao = new IMChatConfigDao_Impl(this);
        }
        return _iMChatConfigDao;
      }
    }
  }
}
