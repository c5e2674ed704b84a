/*
 * Opens the group member database once per process and keeps the writable handle in a static
 * field, using double-checked locking so concurrent first callers share one instance. The database
 * holds a single member table at schema version 7. Any upgrade drops that table and builds it
 * again, and downgrades are passed to DbUtils. clearInstance only forgets the cached handle, so
 * the next getGroupMemberDb call opens a new one.
 */
package com.galnovex.sns.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.util.MLog;

public class GroupMemberDbHelper extends SQLiteOpenHelper {
    private static final String TAG = GroupMemberDbHelper.class.getSimpleName();
    /**
     * Volatile so a thread that skips the lock still sees a fully assigned handle written by
     * another thread.
     */
    private static volatile SQLiteDatabase groupMemberDb;

    private GroupMemberDbHelper(Context context) {
        // The file name comes from GroupMemberInfo.getDBName() each time a helper is built, so a
        // handle reopened after clearInstance uses the name current at that moment.
        this(context, GroupMemberInfo.getDBName(), null, 7);
    }

    public GroupMemberDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                               int version) {
        super(context, name, factory, version);
    }

    public static SQLiteDatabase getGroupMemberDb(Context context) {
        if (groupMemberDb == null) {
            synchronized (GroupMemberDbHelper.class) {
                // Checked again under the lock because another thread may have opened the database
                // while this one waited.
                if (groupMemberDb == null) {
                    groupMemberDb = new GroupMemberDbHelper(context).getWritableDatabase();
                }
            }
        }
        return groupMemberDb;
    }

    public static void clearInstance() {
        // The old handle is not closed here; the reference is only dropped.
        groupMemberDb = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + "table_group_member" + " (" +
                "group_member_id" + " TEXT PRIMARY KEY, " +
                "member_id" + " INTEGER, " +
                "is_admin" + " TEXT, " +
                "gid" + " INTEGER, " +
                "type" + " INTEGER, " +
                "name" + " TEXT, " +
                "key" + " TEXT, " +
                "avatar" + " TEXT, " +
                "email" + " TEXT, " +
                "pinyin" + " TEXT, " +
                "mobile_visible" + " TEXT, " +
                "mobile" + " TEXT " +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MLog.w(TAG, "Upgrading  contacts database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Any version increase, for example 6 to 7, deletes every stored member before the empty
        // table is recreated.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + "table_group_member");
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbUtils.onDowngrade(this, db, oldVersion, newVersion);
    }


}
