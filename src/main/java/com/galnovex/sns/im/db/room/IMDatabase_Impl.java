package com.galnovex.sns.im.db.room;

import androidx.g.a.b_2;
import androidx.g.a.c_2;
import androidx.room.a_2;
import androidx.room.b.g;
import androidx.room.k;

import com.galnovex.sns.im.db.dao.IMChatConfigDao;
import com.galnovex.sns.im.db.dao.IMChatConfigDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database with a single table, IM_TABLE_CHAT_CONFIG, reached through one lazily built DAO.
 */
public final class IMDatabase_Impl extends IMDatabase {
  /**
   * Volatile so the double-checked creation in getIMChatConfigDao hands other threads a fully
   * built DAO.
   */
  private volatile IMChatConfigDao _iMChatConfigDao;

  @Override
  protected c_2 createOpenHelper(a_2 configuration) {
    final k _openCallback = new k(configuration, new k.a_2(1) {
      @Override
      public void createAllTables(b_2 db) {
        db.c("CREATE TABLE IF NOT EXISTS `IM_TABLE_CHAT_CONFIG` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `config_key` TEXT NOT NULL, `chat_id` TEXT NOT NULL, `value` TEXT NOT NULL)");
        // Unique over (config_key, chat_id), so a chat holds at most one row per key; inserting a
        // duplicate pair fails unless the statement resolves the conflict.
        db.c("CREATE UNIQUE INDEX IF NOT EXISTS `index_IM_TABLE_CHAT_CONFIG_config_key_chat_id` ON `IM_TABLE_CHAT_CONFIG` (`config_key`, `chat_id`)");
        db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash string passed at the end of the callback; change
        // both together with the schema.
        db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8fb3f712ccb67c7d018a57bfdc4de544')");
      }

      @Override
      public void dropAllTables(b_2 db) {
        db.c("DROP TABLE IF EXISTS `IM_TABLE_CHAT_CONFIG`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(b_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(b_2 db) {
        // Set before the registered callbacks run, so their onOpen sees this database already
        // assigned.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(b_2 db) {
        androidx.room.b.c_2.a(db);
      }

      @Override
      public void onPostMigrate(b_2 db) {
      }

      @Override
      protected k.b_2 onValidateSchema(b_2 db) {
        // Expected schema; it must match the CREATE statements above column for column, or
        // validation fails.
        final HashMap<String, g.a_2> _columnsImChatConfig = new HashMap<String, g.a_2>(4);
        _columnsImChatConfig.put("id", new g.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsImChatConfig.put("config_key", new g.a_2("config_key", "TEXT", true, 0, null, 1));
        _columnsImChatConfig.put("chat_id", new g.a_2("chat_id", "TEXT", true, 0, null, 1));
        _columnsImChatConfig.put("value", new g.a_2("value", "TEXT", true, 0, null, 1));
        final HashSet<g.b_2> _foreignKeysImChatConfig = new HashSet<g.b_2>(0);
        final HashSet<g.d> _indicesImChatConfig = new HashSet<g.d>(1);
        _indicesImChatConfig.add(new g.d("index_IM_TABLE_CHAT_CONFIG_config_key_chat_id", true, Arrays.asList("config_key", "chat_id")));
        final g _infoImChatConfig = new g("IM_TABLE_CHAT_CONFIG", _columnsImChatConfig, _foreignKeysImChatConfig, _indicesImChatConfig);
        final g _existingImChatConfig = g.a(db, "IM_TABLE_CHAT_CONFIG");
        // Any difference in columns, foreign keys or indices returns a failure whose message holds
        // both the expected and the found description.
        if (!_infoImChatConfig.equals(_existingImChatConfig)) {
          return new k.b_2(false, "IM_TABLE_CHAT_CONFIG(com.galnovex.sns.im.db.entities.IMChatConfigEntity).\n"
                  + " Expected:\n" + _infoImChatConfig + "\n"
                  + " Found:\n" + _existingImChatConfig);
        }
        return new k.b_2(true, null);
      }
    }, "8fb3f712ccb67c7d018a57bfdc4de544", "22f5768da480775130cec7fb86adbf50");
    final c_2.b_2 _sqliteConfig = c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.g createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only this table is tracked; there are no shadow tables or views.
    return new androidx.room.g(this, _shadowTablesMap, _viewTables, "IM_TABLE_CHAT_CONFIG");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final b_2 _db = super.getOpenHelper().b();
    try {
      // The delete runs inside a transaction, so either every row is removed or none is.
      super.beginTransaction();
      _db.c("DELETE FROM `IM_TABLE_CHAT_CONFIG`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the checkpoint happens whether or not the delete threw.
      _db.b("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.d()) {
        _db.c("VACUUM");
      }
    }
  }

  @Override
  public IMChatConfigDao getIMChatConfigDao() {
    // Fast path skips the lock once the DAO exists; the second check under the lock keeps it to
    // one DAO per database.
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
