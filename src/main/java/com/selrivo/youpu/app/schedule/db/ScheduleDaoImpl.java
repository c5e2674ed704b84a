/*
 * Stores DbSchedule objects as rows of the `schedules` table in a Room database and reads them
 * back as lists. The constructor builds the statement holders once over the shared RoomDatabase.
 * Each write method opens a transaction on that database, runs one statement and commits only if
 * it finishes without throwing. Both read methods filter rows by a time window with the same WHERE
 * clause and rebuild each row into a new DbSchedule field by field. All of them first check that
 * they are not running inside a suspending transaction.
 */
package com.selrivo.youpu.app.schedule.db;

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

import com.selrivo.youpu.app.schedule.vo.DbSchedule;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ScheduleDaoImpl implements ScheduleDao {
  /**
   * Shared by every adapter and statement below; it supplies the transactions, compiled statements
   * and cursors that all the DAO methods use.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole DbSchedule with INSERT OR REPLACE. If the new row violates a uniqueness
   * constraint, the clashing row is removed and the new one is written, so the insert does not
   * fail.
   */
  private final EntityInsertionAdapter<DbSchedule> __insertionAdapterOfDbSchedule;

  /**
   * Deletes by entity, but only the sid of the passed object is bound, so none of its other fields
   * affect which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<DbSchedule> __deletionAdapterOfDbSchedule;

  /**
   * Rewrites every column of the row whose sid matches the entity. It has 44 placeholders: 43 SET
   * values followed by the WHERE sid.
   */
  private final EntityDeletionOrUpdateAdapter<DbSchedule> __updateAdapterOfDbSchedule;

  /**
   * A single compiled single-row delete that deleteBySid reuses between acquire and release calls,
   * so the statement is not compiled again on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Only builds the holders; each SQL string is compiled the first time its holder is acquired,
   * not here.
   */
  public ScheduleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbSchedule = new EntityInsertionAdapter<DbSchedule>(__db) {
      @Override
      public String createQuery() {
        // The column order in this list fixes placeholder indexes 1 to 43 used by bind. Adding or
        // moving a column means changing this string, both bind methods, the update SQL and both
        // cursor readers together.
        return "INSERT OR REPLACE INTO `schedules` (`sid`,`title`,`address`,`startTime`,`endTime`,`allDayRemindTime`,`allDay`,`content`,`cate`,`remindType`,`important`,`state`,`isPublic`,`currentDay`,`parentId`,`timeZone`,`repeatEndTime`,`createSource`,`other`,`dr`,`attends`,`color`,`repeatCron`,`repeatDay`,`repeatMonth`,`repeatWeek`,`repeatYear`,`objectType`,`objectTypeId`,`objectTypeName`,`queryMemberId`,`isShareMe`,`relation`,`showStartTime`,`showEndTime`,`role`,`userStatus`,`crossDay`,`repeat`,`isOtherObjectType`,`isCheck`,`url`,`fromTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSchedule value) {
        stmt.bindLong(1, value.getSid());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        stmt.bindLong(4, value.getStartTime());
        stmt.bindLong(5, value.getEndTime());
        stmt.bindLong(6, value.getAllDayRemindTime());
        final int _tmp;
        // Booleans are stored as the integers 1 and 0. For example, an all-day event binds 1 at
        // index 7. The readers turn any nonzero value back into true.
        _tmp = value.isAllDay() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContent());
        }
        stmt.bindLong(9, value.getCate());
        stmt.bindLong(10, value.getRemindType());
        final int _tmp_1;
        _tmp_1 = value.isImportant() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindLong(12, value.getState());
        final int _tmp_2;
        _tmp_2 = value.isPublic() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        // The string columns (title, address, content, currentDay, timeZone and so on) all follow
        // this pattern, so a null property becomes a NULL column rather than an empty string.
        if (value.getCurrentDay() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCurrentDay());
        }
        stmt.bindLong(15, value.getParentId());
        if (value.getTimeZone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTimeZone());
        }
        stmt.bindLong(17, value.getRepeatEndTime());
        stmt.bindLong(18, value.getCreateSource());
        if (value.getOther() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOther());
        }
        stmt.bindLong(20, value.getDr());
        if (value.getAttends() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAttends());
        }
        if (value.getColor() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getColor());
        }
        if (value.getRepeatCron() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getRepeatCron());
        }
        stmt.bindLong(24, value.getRepeatDay());
        stmt.bindLong(25, value.getRepeatMonth());
        stmt.bindLong(26, value.getRepeatWeek());
        stmt.bindLong(27, value.getRepeatYear());
        stmt.bindLong(28, value.getObjectType());
        if (value.getObjectTypeId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getObjectTypeId());
        }
        if (value.getObjectTypeName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getObjectTypeName());
        }
        stmt.bindLong(31, value.getQueryMemberId());
        final int _tmp_3;
        _tmp_3 = value.isShareMe() ? 1 : 0;
        stmt.bindLong(32, _tmp_3);
        stmt.bindLong(33, value.getRelation());
        if (value.getShowStartTime() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getShowStartTime());
        }
        if (value.getShowEndTime() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getShowEndTime());
        }
        stmt.bindLong(36, value.getRole());
        stmt.bindLong(37, value.getUserStatus());
        final int _tmp_4;
        _tmp_4 = value.isCrossDay() ? 1 : 0;
        stmt.bindLong(38, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isRepeat() ? 1 : 0;
        stmt.bindLong(39, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isOtherObjectType() ? 1 : 0;
        stmt.bindLong(40, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isCheck() ? 1 : 0;
        stmt.bindLong(41, _tmp_7);
        if (value.getUrl() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getUrl());
        }
        // fromTime is the last column, index 43. It matches the 43 question marks in the VALUES
        // list.
        stmt.bindLong(43, value.getFromTime());
      }
    };
    this.__deletionAdapterOfDbSchedule = new EntityDeletionOrUpdateAdapter<DbSchedule>(__db) {
      @Override
      public String createQuery() {
        // Deletion is keyed only on sid. A row is removed only when its sid equals the entity's
        // sid.
        return "DELETE FROM `schedules` WHERE `sid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSchedule value) {
        // The one placeholder is the entity's sid.
        stmt.bindLong(1, value.getSid());
      }
    };
    this.__updateAdapterOfDbSchedule = new EntityDeletionOrUpdateAdapter<DbSchedule>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR REPLACE means that if the new values clash with another row's uniqueness
        // constraint, that other row is deleted so the update can go ahead.
        return "UPDATE OR REPLACE `schedules` SET `sid` = ?,`title` = ?,`address` = ?,`startTime` = ?,`endTime` = ?,`allDayRemindTime` = ?,`allDay` = ?,`content` = ?,`cate` = ?,`remindType` = ?,`important` = ?,`state` = ?,`isPublic` = ?,`currentDay` = ?,`parentId` = ?,`timeZone` = ?,`repeatEndTime` = ?,`createSource` = ?,`other` = ?,`dr` = ?,`attends` = ?,`color` = ?,`repeatCron` = ?,`repeatDay` = ?,`repeatMonth` = ?,`repeatWeek` = ?,`repeatYear` = ?,`objectType` = ?,`objectTypeId` = ?,`objectTypeName` = ?,`queryMemberId` = ?,`isShareMe` = ?,`relation` = ?,`showStartTime` = ?,`showEndTime` = ?,`role` = ?,`userStatus` = ?,`crossDay` = ?,`repeat` = ?,`isOtherObjectType` = ?,`isCheck` = ?,`url` = ?,`fromTime` = ? WHERE `sid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSchedule value) {
        // Indexes 1 to 43 are bound in exactly the same order and with the same null handling as
        // the insertion bind. Only index 44 is extra.
        stmt.bindLong(1, value.getSid());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        stmt.bindLong(4, value.getStartTime());
        stmt.bindLong(5, value.getEndTime());
        stmt.bindLong(6, value.getAllDayRemindTime());
        final int _tmp;
        _tmp = value.isAllDay() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getContent() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getContent());
        }
        stmt.bindLong(9, value.getCate());
        stmt.bindLong(10, value.getRemindType());
        final int _tmp_1;
        _tmp_1 = value.isImportant() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindLong(12, value.getState());
        final int _tmp_2;
        _tmp_2 = value.isPublic() ? 1 : 0;
        stmt.bindLong(13, _tmp_2);
        if (value.getCurrentDay() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCurrentDay());
        }
        stmt.bindLong(15, value.getParentId());
        if (value.getTimeZone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getTimeZone());
        }
        stmt.bindLong(17, value.getRepeatEndTime());
        stmt.bindLong(18, value.getCreateSource());
        if (value.getOther() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOther());
        }
        stmt.bindLong(20, value.getDr());
        if (value.getAttends() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAttends());
        }
        if (value.getColor() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getColor());
        }
        if (value.getRepeatCron() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getRepeatCron());
        }
        stmt.bindLong(24, value.getRepeatDay());
        stmt.bindLong(25, value.getRepeatMonth());
        stmt.bindLong(26, value.getRepeatWeek());
        stmt.bindLong(27, value.getRepeatYear());
        stmt.bindLong(28, value.getObjectType());
        if (value.getObjectTypeId() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getObjectTypeId());
        }
        if (value.getObjectTypeName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getObjectTypeName());
        }
        stmt.bindLong(31, value.getQueryMemberId());
        final int _tmp_3;
        _tmp_3 = value.isShareMe() ? 1 : 0;
        stmt.bindLong(32, _tmp_3);
        stmt.bindLong(33, value.getRelation());
        if (value.getShowStartTime() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getShowStartTime());
        }
        if (value.getShowEndTime() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getShowEndTime());
        }
        stmt.bindLong(36, value.getRole());
        stmt.bindLong(37, value.getUserStatus());
        final int _tmp_4;
        _tmp_4 = value.isCrossDay() ? 1 : 0;
        stmt.bindLong(38, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isRepeat() ? 1 : 0;
        stmt.bindLong(39, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isOtherObjectType() ? 1 : 0;
        stmt.bindLong(40, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isCheck() ? 1 : 0;
        stmt.bindLong(41, _tmp_7);
        if (value.getUrl() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getUrl());
        }
        stmt.bindLong(43, value.getFromTime());
        // Index 44 fills WHERE `sid` = ?. Because it is the same value bound to SET `sid` at index
        // 1, this adapter finds the row by the entity's current sid and cannot move a row to a new
        // sid.
        stmt.bindLong(44, value.getSid());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter, but it takes a bare sid, so callers need no
        // DbSchedule object.
        final String _query = "delete from schedules where sid = ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertSchedules(List<DbSchedule> schedules) {
    // Room throws here if the call comes from inside a suspending (coroutine) transaction, where
    // this blocking form must not run.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final List<Long> _result = __insertionAdapterOfDbSchedule.insertAndReturnIdsList(schedules);
      // The mark must come before endTransaction in finally. Without it, that call would roll back
      // the inserts even on success.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteBySid(long sid) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement. It has to go back through release in the
    // finally block, or later calls cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // The value is bound before the transaction opens. Only the execution itself runs inside the
    // transaction.
    _stmt.bindLong(_argIndex, sid);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The statement is released after endTransaction, so it is handed back only once the delete
      // has been committed or rolled back.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<DbSchedule> querySchedulesInRangePaged(long start, long end, int pageNum,
      int pageSize) {
    // A row matches if any of three tests holds. First, it starts no later than end and ends no
    // earlier than start, so it overlaps [start, end]. Second, its repeatEndTime is no earlier
    // than start and it starts no later than end. Third, its fromTime lies within [start, end],
    // both ends included. In "limit a,b" the first expression is the offset and the second is the
    // row count.
    final String _sql = "select * from schedules where (startTime <=? and endTime >=?)  or (repeatEndTime>=? and startTime<=?) or (fromTime>=? and fromTime<=?) order by parentId desc limit (?-1)*?,?";
    // The argument count, 9, must equal the number of question marks in the SQL, including the
    // three in the LIMIT clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
    int _argIndex = 1;
    // Arguments are bound in the order the placeholders appear in the SQL, not the order of the
    // parameters. Index 1 is end, because the first test compares startTime against it.
    _statement.bindLong(_argIndex, end);
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, start);
    _argIndex = 4;
    _statement.bindLong(_argIndex, end);
    _argIndex = 5;
    // Indexes 5 and 6 bound the fromTime test: lower bound start, upper bound end.
    _statement.bindLong(_argIndex, start);
    _argIndex = 6;
    _statement.bindLong(_argIndex, end);
    _argIndex = 7;
    // Index 7 (pageNum) and index 8 (pageSize) are multiplied in SQL to give the offset. Index 9
    // binds pageSize again as the row count.
    _statement.bindLong(_argIndex, pageNum);
    _argIndex = 8;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 9;
    _statement.bindLong(_argIndex, pageSize);
    __db.assertNotSuspendingTransaction();
    // The query runs outside any explicit transaction. The cursor must be closed in the finally
    // block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if the result lacks a column, so select * relies on the table having every one of these
      // columns.
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfAllDayRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "allDayRemindTime");
      final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCate = CursorUtil.getColumnIndexOrThrow(_cursor, "cate");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remindType");
      final int _cursorIndexOfImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "important");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfCurrentDay = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDay");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
      final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatEndTime");
      final int _cursorIndexOfCreateSource = CursorUtil.getColumnIndexOrThrow(_cursor, "createSource");
      final int _cursorIndexOfOther = CursorUtil.getColumnIndexOrThrow(_cursor, "other");
      final int _cursorIndexOfDr = CursorUtil.getColumnIndexOrThrow(_cursor, "dr");
      final int _cursorIndexOfAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "attends");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfRepeatCron = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCron");
      final int _cursorIndexOfRepeatDay = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatDay");
      final int _cursorIndexOfRepeatMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatMonth");
      final int _cursorIndexOfRepeatWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatWeek");
      final int _cursorIndexOfRepeatYear = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatYear");
      final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
      final int _cursorIndexOfObjectTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectTypeId");
      final int _cursorIndexOfObjectTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "objectTypeName");
      final int _cursorIndexOfQueryMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "queryMemberId");
      final int _cursorIndexOfIsShareMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isShareMe");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfShowStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showStartTime");
      final int _cursorIndexOfShowEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showEndTime");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
      final int _cursorIndexOfCrossDay = CursorUtil.getColumnIndexOrThrow(_cursor, "crossDay");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfIsOtherObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtherObjectType");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFromTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fromTime");
      // The list is sized up front from the row count, so adding one item per row does not regrow
      // it.
      final List<DbSchedule> _result = new ArrayList<DbSchedule>(_cursor.getCount());
      // Each row becomes a fresh DbSchedule. Rows are added in cursor order, so the
      // parentId-descending order of the SQL is kept.
      while(_cursor.moveToNext()) {
        final DbSchedule _item;
        _item = new DbSchedule();
        _item.setSid(_cursor.getInt(_cursorIndexOfSid));
        // getString gives null for a NULL column, so text that was stored as NULL comes back as
        // null, matching the null checks in bind.
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _item.setAllDayRemindTime(_cursor.getInt(_cursorIndexOfAllDayRemindTime));
        final boolean _tmpAllDay;
        // Any nonzero integer reads as true. For example, a stored 1 or a stored 2 both set allDay
        // to true, and only 0 gives false.
        _tmpAllDay = _cursor.getInt(_cursorIndexOfAllDay) != 0;
        _item.setAllDay(_tmpAllDay);
        _item.setContent(_cursor.getString(_cursorIndexOfContent));
        _item.setCate(_cursor.getInt(_cursorIndexOfCate));
        _item.setRemindType(_cursor.getInt(_cursorIndexOfRemindType));
        final boolean _tmpImportant;
        _tmpImportant = _cursor.getInt(_cursorIndexOfImportant) != 0;
        _item.setImportant(_tmpImportant);
        _item.setState(_cursor.getInt(_cursorIndexOfState));
        final boolean _tmpIsPublic;
        _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic) != 0;
        // Most boolean columns have setters named like the column. Here isPublic goes through
        // setIsPublic, and further down isOtherObjectType and isCheck go through
        // setOtherObjectType and setCheck.
        _item.setIsPublic(_tmpIsPublic);
        _item.setCurrentDay(_cursor.getString(_cursorIndexOfCurrentDay));
        _item.setParentId(_cursor.getInt(_cursorIndexOfParentId));
        _item.setTimeZone(_cursor.getString(_cursorIndexOfTimeZone));
        _item.setRepeatEndTime(_cursor.getLong(_cursorIndexOfRepeatEndTime));
        _item.setCreateSource(_cursor.getInt(_cursorIndexOfCreateSource));
        _item.setOther(_cursor.getString(_cursorIndexOfOther));
        _item.setDr(_cursor.getInt(_cursorIndexOfDr));
        _item.setAttends(_cursor.getString(_cursorIndexOfAttends));
        _item.setColor(_cursor.getString(_cursorIndexOfColor));
        _item.setRepeatCron(_cursor.getString(_cursorIndexOfRepeatCron));
        _item.setRepeatDay(_cursor.getInt(_cursorIndexOfRepeatDay));
        _item.setRepeatMonth(_cursor.getInt(_cursorIndexOfRepeatMonth));
        _item.setRepeatWeek(_cursor.getInt(_cursorIndexOfRepeatWeek));
        _item.setRepeatYear(_cursor.getInt(_cursorIndexOfRepeatYear));
        _item.setObjectType(_cursor.getInt(_cursorIndexOfObjectType));
        _item.setObjectTypeId(_cursor.getString(_cursorIndexOfObjectTypeId));
        _item.setObjectTypeName(_cursor.getString(_cursorIndexOfObjectTypeName));
        _item.setQueryMemberId(_cursor.getInt(_cursorIndexOfQueryMemberId));
        final boolean _tmpIsShareMe;
        _tmpIsShareMe = _cursor.getInt(_cursorIndexOfIsShareMe) != 0;
        _item.setIsShareMe(_tmpIsShareMe);
        _item.setRelation(_cursor.getInt(_cursorIndexOfRelation));
        _item.setShowStartTime(_cursor.getString(_cursorIndexOfShowStartTime));
        _item.setShowEndTime(_cursor.getString(_cursorIndexOfShowEndTime));
        _item.setRole(_cursor.getInt(_cursorIndexOfRole));
        _item.setUserStatus(_cursor.getInt(_cursorIndexOfUserStatus));
        final boolean _tmpCrossDay;
        _tmpCrossDay = _cursor.getInt(_cursorIndexOfCrossDay) != 0;
        _item.setCrossDay(_tmpCrossDay);
        final boolean _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat) != 0;
        _item.setRepeat(_tmpRepeat);
        final boolean _tmpIsOtherObjectType;
        _tmpIsOtherObjectType = _cursor.getInt(_cursorIndexOfIsOtherObjectType) != 0;
        _item.setOtherObjectType(_tmpIsOtherObjectType);
        final boolean _tmpIsCheck;
        _tmpIsCheck = _cursor.getInt(_cursorIndexOfIsCheck) != 0;
        _item.setCheck(_tmpIsCheck);
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        // fromTime is read last, matching its position as the final column written by the insert.
        _item.setFromTime(_cursor.getLong(_cursorIndexOfFromTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping throws. Once
      // released, the query object must not be used again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbSchedule> querySchedulesInRange(long start, long end) {
    // The WHERE clause must stay identical to the paged version, or the two methods would return
    // different sets for the same window.
    final String _sql = "select * from schedules where (startTime <=? and endTime >=?) or (repeatEndTime>=? and startTime<=?) or (fromTime>=? and fromTime<=?) order by parentId desc";
    // Six placeholders, with no paging arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // Bound in the same placeholder order as the paged query: end, start, start, end, start, end.
    _statement.bindLong(_argIndex, end);
    _argIndex = 2;
    _statement.bindLong(_argIndex, start);
    _argIndex = 3;
    _statement.bindLong(_argIndex, start);
    _argIndex = 4;
    _statement.bindLong(_argIndex, end);
    _argIndex = 5;
    _statement.bindLong(_argIndex, start);
    _argIndex = 6;
    _statement.bindLong(_argIndex, end);
    __db.assertNotSuspendingTransaction();
    // Read the same way as the paged query: the cursor is opened outside a transaction and closed
    // in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfAllDayRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "allDayRemindTime");
      final int _cursorIndexOfAllDay = CursorUtil.getColumnIndexOrThrow(_cursor, "allDay");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCate = CursorUtil.getColumnIndexOrThrow(_cursor, "cate");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remindType");
      final int _cursorIndexOfImportant = CursorUtil.getColumnIndexOrThrow(_cursor, "important");
      final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfCurrentDay = CursorUtil.getColumnIndexOrThrow(_cursor, "currentDay");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
      final int _cursorIndexOfRepeatEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatEndTime");
      final int _cursorIndexOfCreateSource = CursorUtil.getColumnIndexOrThrow(_cursor, "createSource");
      final int _cursorIndexOfOther = CursorUtil.getColumnIndexOrThrow(_cursor, "other");
      final int _cursorIndexOfDr = CursorUtil.getColumnIndexOrThrow(_cursor, "dr");
      final int _cursorIndexOfAttends = CursorUtil.getColumnIndexOrThrow(_cursor, "attends");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfRepeatCron = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatCron");
      final int _cursorIndexOfRepeatDay = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatDay");
      final int _cursorIndexOfRepeatMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatMonth");
      final int _cursorIndexOfRepeatWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatWeek");
      final int _cursorIndexOfRepeatYear = CursorUtil.getColumnIndexOrThrow(_cursor, "repeatYear");
      final int _cursorIndexOfObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "objectType");
      final int _cursorIndexOfObjectTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "objectTypeId");
      final int _cursorIndexOfObjectTypeName = CursorUtil.getColumnIndexOrThrow(_cursor, "objectTypeName");
      final int _cursorIndexOfQueryMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "queryMemberId");
      final int _cursorIndexOfIsShareMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isShareMe");
      final int _cursorIndexOfRelation = CursorUtil.getColumnIndexOrThrow(_cursor, "relation");
      final int _cursorIndexOfShowStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showStartTime");
      final int _cursorIndexOfShowEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showEndTime");
      final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfUserStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "userStatus");
      final int _cursorIndexOfCrossDay = CursorUtil.getColumnIndexOrThrow(_cursor, "crossDay");
      final int _cursorIndexOfRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "repeat");
      final int _cursorIndexOfIsOtherObjectType = CursorUtil.getColumnIndexOrThrow(_cursor, "isOtherObjectType");
      final int _cursorIndexOfIsCheck = CursorUtil.getColumnIndexOrThrow(_cursor, "isCheck");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfFromTime = CursorUtil.getColumnIndexOrThrow(_cursor, "fromTime");
      // Every matched row becomes one DbSchedule, mapped column by column in the same way as the
      // paged reader.
      final List<DbSchedule> _result = new ArrayList<DbSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSchedule _item;
        _item = new DbSchedule();
        _item.setSid(_cursor.getInt(_cursorIndexOfSid));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _item.setStartTime(_cursor.getLong(_cursorIndexOfStartTime));
        _item.setEndTime(_cursor.getLong(_cursorIndexOfEndTime));
        _item.setAllDayRemindTime(_cursor.getInt(_cursorIndexOfAllDayRemindTime));
        final boolean _tmpAllDay;
        _tmpAllDay = _cursor.getInt(_cursorIndexOfAllDay) != 0;
        _item.setAllDay(_tmpAllDay);
        _item.setContent(_cursor.getString(_cursorIndexOfContent));
        _item.setCate(_cursor.getInt(_cursorIndexOfCate));
        _item.setRemindType(_cursor.getInt(_cursorIndexOfRemindType));
        final boolean _tmpImportant;
        _tmpImportant = _cursor.getInt(_cursorIndexOfImportant) != 0;
        _item.setImportant(_tmpImportant);
        _item.setState(_cursor.getInt(_cursorIndexOfState));
        final boolean _tmpIsPublic;
        _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic) != 0;
        _item.setIsPublic(_tmpIsPublic);
        _item.setCurrentDay(_cursor.getString(_cursorIndexOfCurrentDay));
        _item.setParentId(_cursor.getInt(_cursorIndexOfParentId));
        _item.setTimeZone(_cursor.getString(_cursorIndexOfTimeZone));
        _item.setRepeatEndTime(_cursor.getLong(_cursorIndexOfRepeatEndTime));
        _item.setCreateSource(_cursor.getInt(_cursorIndexOfCreateSource));
        _item.setOther(_cursor.getString(_cursorIndexOfOther));
        _item.setDr(_cursor.getInt(_cursorIndexOfDr));
        _item.setAttends(_cursor.getString(_cursorIndexOfAttends));
        _item.setColor(_cursor.getString(_cursorIndexOfColor));
        _item.setRepeatCron(_cursor.getString(_cursorIndexOfRepeatCron));
        _item.setRepeatDay(_cursor.getInt(_cursorIndexOfRepeatDay));
        _item.setRepeatMonth(_cursor.getInt(_cursorIndexOfRepeatMonth));
        _item.setRepeatWeek(_cursor.getInt(_cursorIndexOfRepeatWeek));
        _item.setRepeatYear(_cursor.getInt(_cursorIndexOfRepeatYear));
        _item.setObjectType(_cursor.getInt(_cursorIndexOfObjectType));
        _item.setObjectTypeId(_cursor.getString(_cursorIndexOfObjectTypeId));
        _item.setObjectTypeName(_cursor.getString(_cursorIndexOfObjectTypeName));
        _item.setQueryMemberId(_cursor.getInt(_cursorIndexOfQueryMemberId));
        final boolean _tmpIsShareMe;
        _tmpIsShareMe = _cursor.getInt(_cursorIndexOfIsShareMe) != 0;
        _item.setIsShareMe(_tmpIsShareMe);
        _item.setRelation(_cursor.getInt(_cursorIndexOfRelation));
        _item.setShowStartTime(_cursor.getString(_cursorIndexOfShowStartTime));
        _item.setShowEndTime(_cursor.getString(_cursorIndexOfShowEndTime));
        _item.setRole(_cursor.getInt(_cursorIndexOfRole));
        _item.setUserStatus(_cursor.getInt(_cursorIndexOfUserStatus));
        final boolean _tmpCrossDay;
        _tmpCrossDay = _cursor.getInt(_cursorIndexOfCrossDay) != 0;
        _item.setCrossDay(_tmpCrossDay);
        final boolean _tmpRepeat;
        _tmpRepeat = _cursor.getInt(_cursorIndexOfRepeat) != 0;
        _item.setRepeat(_tmpRepeat);
        final boolean _tmpIsOtherObjectType;
        _tmpIsOtherObjectType = _cursor.getInt(_cursorIndexOfIsOtherObjectType) != 0;
        _item.setOtherObjectType(_tmpIsOtherObjectType);
        final boolean _tmpIsCheck;
        _tmpIsCheck = _cursor.getInt(_cursorIndexOfIsCheck) != 0;
        _item.setCheck(_tmpIsCheck);
        _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
        _item.setFromTime(_cursor.getLong(_cursorIndexOfFromTime));
        _result.add(_item);
      }
      // An empty list means no row passed any of the three tests.
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int deleteBySids(List<Integer> sids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from schedules where sid in (");
    // The number of placeholders comes from the list size, so the SQL string changes with the size
    // of the list.
    StringUtil.appendPlaceholders(_stringBuilder, sids.size());
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call rather than taken from the shared holder, because the SQL text
    // depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : sids) {
      // A null element is bound as SQL NULL. A comparison with NULL is never true, so that element
      // deletes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      // Placeholder indexes start at 1 and advance once per element, in list order, even for null
      // elements.
      _argIndex++;
    }
    // Only the execution runs inside the transaction. Building and binding the statement happen
    // before it opens.
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      // Commits the delete. If executeUpdateDelete throws, this line is skipped and endTransaction
      // rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
