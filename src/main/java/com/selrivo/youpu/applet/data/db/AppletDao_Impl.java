package com.selrivo.youpu.applet.data.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the GzipResourceForDB table, keyed by (resourceId, zipId). Every method blocks on the
 * caller's thread; each write runs in its own transaction.
 */
@SuppressWarnings("unchecked")
public final class AppletDao_Impl implements AppletDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<GzipResourceForDB> __insertionAdapterOfGzipResourceForDB;

  private final EntityDeletionOrUpdateAdapter<GzipResourceForDB> __deletionAdapterOfGzipResourceForDB;

  private final EntityDeletionOrUpdateAdapter<GzipResourceForDB> __updateAdapterOfGzipResourceForDB;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AppletDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGzipResourceForDB = new EntityInsertionAdapter<GzipResourceForDB>(__db) {
      @Override
      public String createQuery() {
        // @Insert(onConflict = REPLACE): a second row for the same resourceId and zipId replaces the first.
        return "INSERT OR REPLACE INTO `GzipResourceForDB` (`resourceId`,`zipId`,`zipPath`,`fileNum`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GzipResourceForDB value) {
        bindRow(stmt, value);
      }
    };
    this.__deletionAdapterOfGzipResourceForDB = new EntityDeletionOrUpdateAdapter<GzipResourceForDB>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GzipResourceForDB` WHERE `resourceId` = ? AND `zipId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GzipResourceForDB value) {
        bindKey(stmt, 1, value);
      }
    };
    this.__updateAdapterOfGzipResourceForDB = new EntityDeletionOrUpdateAdapter<GzipResourceForDB>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `GzipResourceForDB` SET `resourceId` = ?,`zipId` = ?,`zipPath` = ?,`fileNum` = ? WHERE `resourceId` = ? AND `zipId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GzipResourceForDB value) {
        bindRow(stmt, value);
        bindKey(stmt, 5, value);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from GzipResourceForDB where resourceId = ? AND zipId not in (?)";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from GzipResourceForDB";
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  private static void bindRow(SupportSQLiteStatement stmt, GzipResourceForDB value) {
    bindKey(stmt, 1, value);
    bindString(stmt, 3, value.getZipPath());
    if (value.getFileNum() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindLong(4, value.getFileNum());
    }
  }

  private static void bindKey(SupportSQLiteStatement stmt, int first, GzipResourceForDB value) {
    bindString(stmt, first, value.getResourceId());
    bindString(stmt, first + 1, value.getZipId());
  }

  @Override
  public long insert(final GzipResourceForDB gzip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfGzipResourceForDB.insertAndReturnId(gzip);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<GzipResourceForDB> gzipList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfGzipResourceForDB.insertAndReturnIdsList(gzipList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GzipResourceForDB gzip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfGzipResourceForDB.handle(gzip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGzip(final GzipResourceForDB gzip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGzipResourceForDB.handle(gzip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGzipList(final List<GzipResourceForDB> gzipList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGzipResourceForDB.handleMultiple(gzipList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final String resourceId, final String zipId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    bindString(_stmt, 1, resourceId);
    bindString(_stmt, 2, zipId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public int deleteZipListFromResource(final String resourceId, final List<String> zipId) {
    __db.assertNotSuspendingTransaction();
    // The list becomes one placeholder per id in the IN clause.
    final int _inputSize = zipId == null ? 1 : zipId.size();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from GzipResourceForDB where resourceId = ? AND zipId not in (");
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    bindString(_stmt, 1, resourceId);
    if (zipId == null) {
      _stmt.bindNull(2);
    } else {
      int _argIndex = 2;
      for (String _item : zipId) {
        bindString(_stmt, _argIndex++, _item);
      }
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GzipResourceForDB queryGzipList(final String resourceId, final String zipId) {
    final List<GzipResourceForDB> _rows = query("select * from GzipResourceForDB where resourceId = ? AND zipId = ?", resourceId, zipId);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public List<GzipResourceForDB> queryGzipListByGzipId(final String gzipId) {
    return query("select * from GzipResourceForDB where zipId = ?", gzipId);
  }

  @Override
  public List<GzipResourceForDB> queryGzipListByGzipPath(final String gzipPath) {
    return query("select * from GzipResourceForDB where zipPath = ?", gzipPath);
  }

  @Override
  public List<GzipResourceForDB> queryGzipListByResourceId(final String resourceId) {
    return query("select * from GzipResourceForDB where resourceId = ? ", resourceId);
  }

  /** The rows the query selects, each value bound as a parameter. */
  private List<GzipResourceForDB> query(final String _sql, final String... args) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, args.length);
    for (int _i = 0; _i < args.length; _i++) {
      if (args[_i] == null) {
        _statement.bindNull(_i + 1);
      } else {
        _statement.bindString(_i + 1, args[_i]);
      }
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfResourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "resourceId");
      final int _cursorIndexOfZipId = CursorUtil.getColumnIndexOrThrow(_cursor, "zipId");
      final int _cursorIndexOfZipPath = CursorUtil.getColumnIndexOrThrow(_cursor, "zipPath");
      final int _cursorIndexOfFileNum = CursorUtil.getColumnIndexOrThrow(_cursor, "fileNum");
      final List<GzipResourceForDB> _result = new ArrayList<GzipResourceForDB>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GzipResourceForDB _item = new GzipResourceForDB();
        _item.setResourceId(_cursor.getString(_cursorIndexOfResourceId));
        _item.setZipId(_cursor.getString(_cursorIndexOfZipId));
        _item.setZipPath(_cursor.getString(_cursorIndexOfZipPath));
        _item.setFileNum(_cursor.isNull(_cursorIndexOfFileNum) ? null : _cursor.getInt(_cursorIndexOfFileNum));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
