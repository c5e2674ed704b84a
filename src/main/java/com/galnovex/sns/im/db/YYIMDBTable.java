/*
 * Defines what a database table class must supply: schema creation and upgrade hooks tied to a
 * version number, plus Uri-based update, insert, delete and query operations. Subclasses get the
 * application context from the shared chat singleton.
 */
package com.galnovex.sns.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.galnovex.sns.im.core.YYIMChat;

/**
 * @Title: YYIMDBTable
 * @Description: DB相关
 */
public abstract class YYIMDBTable {

    public YYIMDBTable(){

    }

    /**
     * Reads the context from the chat singleton on each call, so that singleton must already be
     * set up.
     */
    public Context getContext() {
        return YYIMChat.getInstance().getAppContext();
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract int getDbVersion();

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public abstract int update(Uri uri, ContentValues values, String selection, String[] selectionArgs);

    public abstract Uri insert(Uri uri, ContentValues values);

    public abstract int delete(Uri uri, String selection, String[] selectionArgs);

    public abstract Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    /**
     * The distinct flag is dropped here and the five-argument query runs instead; a subclass must
     * override this to honour it.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, boolean distinct){
        return query(uri,projection,selection,selectionArgs,sortOrder);
    }
}
