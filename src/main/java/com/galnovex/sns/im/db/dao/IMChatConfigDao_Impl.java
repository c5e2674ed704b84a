/*
 * Implements IMChatConfigDao on a RoomDatabase, storing per-chat settings as rows of key, chat id
 * and value. The constructor prepares an insertion adapter whose INSERT OR REPLACE statement and
 * bind step serve every insert. insertConfig runs that adapter inside a transaction, and
 * getIMConfig reads one entity back for a chat id and key pair.
 */
package com.galnovex.sns.im.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galnovex.sns.im.db.entities.IMChatConfigEntity;

@SuppressWarnings("unchecked")
public final class IMChatConfigDao_Impl implements IMChatConfigDao {
  /**
   * Database shared by the insert transaction and the query.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IMChatConfigEntity> __insertionAdapterOfIMChatConfigEntity;

  public IMChatConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIMChatConfigEntity = new EntityInsertionAdapter<IMChatConfigEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0. OR REPLACE overwrites a row that
        // collides on a unique key instead of failing.
        return "INSERT OR REPLACE INTO `IM_TABLE_CHAT_CONFIG` (`id`,`config_key`,`chat_id`,`value`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IMChatConfigEntity value) {
        // Placeholders count from 1 in the statement's column order; absent strings are bound with
        // bindNull.
        stmt.bindLong(1, value.getId());
        if (value.getKey() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getKey());
        }
        if (value.getChatId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChatId());
        }
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
  }

  @Override
  public void insertConfig(IMChatConfigEntity entity) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfIMChatConfigEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public IMChatConfigEntity getIMConfig(String gid, String key) {
    // A null gid or key binds NULL, and = never matches NULL in SQL, so either null gives a null
    // result.
    final String _sql = "SELECT * FROM im_table_chat_config WHERE chat_id=? and config_key=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (gid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gid);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name; a missing column throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "config_key");
      final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final IMChatConfigEntity _result;
      // Only the first matching row is read; with none the result is null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpChatId;
        _tmpChatId = _cursor.getString(_cursorIndexOfChatId);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result = new IMChatConfigEntity(_tmpId,_tmpKey,_tmpChatId,_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and releases the statement back to RoomSQLiteQuery on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
