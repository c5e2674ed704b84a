/*
 * Keeps one row per user in a small SQLite file, holding an open flag and a gesture password
 * string, reached through a lazily built shared helper that clearInstance can close and discard.
 */
package com.galnovex.chaoke.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.db.DbUtils;

public class GestureInfoHelper extends SQLiteOpenHelper {

    /**
     * Volatile so the unlocked first check in getInstance never sees a partly built helper.
     */
    private static volatile GestureInfoHelper instance = null;
    private StringBuilder sb = new StringBuilder();

    public GestureInfoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static GestureInfoHelper getInstance() {
        if (instance == null) {
            synchronized (GestureInfoHelper.class) {
                if (instance == null) {
                    instance = new GestureInfoHelper(ESNBaseApplication.getContext());
                }
            }
        }
        return instance;
    }

    public static void clearInstance() {
        synchronized (GestureInfoHelper.class) {
            if (instance != null) {
                // Closing first releases the database handle; the next getInstance then opens a
                // new helper on the same file.
                instance.close();
            }
            instance = null;
        }
    }

    public GestureInfoHelper(Context context) {
        // The file name and version 1 are fixed here; a higher version makes onUpgrade drop and
        // rebuild the table.
        this(context, "gesture_info_table.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        sb.append("CREATE TABLE ").append("gesture_info_table").append(" (");
        // INTEGER PRIMARY KEY makes muid the rowid, so each user id holds at most one row.
        sb.append("muid").append(" INTEGER PRIMARY KEY, ");
        sb.append("open_status").append(" INTEGER, ");
        sb.append("password").append(" TEXT");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS gesture_info_table");
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbUtils.onDowngrade(this, db, oldVersion, newVersion);
    }
}
