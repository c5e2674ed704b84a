package com.galnovex.uap.emm.core.appcenter.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app centre's local list of apps per user (table appinfo, one column per AppDataInfo field).
 */
public class LocalAppDaoImpl extends SQLiteOpenHelper {
    private static final String DB_NAME = "emm_appcenter.db";
    private static final String TABLE = "appinfo";
    private static final Field[] FIELDS = AppDataInfo.class.getFields();

    public LocalAppDaoImpl(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : FIELDS) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(AppDataInfo info) {
        getWritableDatabase().insert(TABLE, null, toValues(info));
    }

    public void update(AppDataInfo info, String whereClause, String[] whereArgs) {
        getWritableDatabase().update(TABLE, toValues(info), whereClause, whereArgs);
    }

    public void deleteAll(String userid) {
        getWritableDatabase().delete(TABLE, "userinfo = ?", new String[]{userid});
    }

    public List<AppDataInfo> findAll(String userid) {
        return query("userinfo = ?", new String[]{userid});
    }

    /**
     * The user's app with this id, or null.
     */
    public AppDataInfo findAll(String userid, String appid) {
        List<AppDataInfo> list = query("userinfo = ? and appid = ?", new String[]{userid, appid});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<AppDataInfo> query(String selection, String[] args) {
        List<AppDataInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id")) {
            while (cursor.moveToNext()) {
                AppDataInfo info = new AppDataInfo();
                for (Field field : FIELDS) {
                    field.set(info, cursor.getString(cursor.getColumnIndexOrThrow(field.getName())));
                }
                list.add(info);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static ContentValues toValues(AppDataInfo info) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : FIELDS) {
                values.put(field.getName(), (String) field.get(info));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
