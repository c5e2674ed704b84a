package com.galnovex.uap.um.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQL helpers of the UM runtime database.
 */
public class DbUtils {

    /**
     * Runs a query; the caller closes the cursor.
     */
    public static Cursor execQuery(SQLiteDatabase db, String sql) {
        return db.rawQuery(sql, null);
    }

    /**
     * Runs a query with ? arguments; the caller closes the cursor.
     */
    public static Cursor execQuery(SQLiteDatabase db, String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
}
