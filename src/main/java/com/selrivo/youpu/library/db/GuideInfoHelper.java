/*
 * Opens the guide database named by GuideInfo and creates a table keyed by an integer uid. A
 * version increase drops and recreates that table, discarding stored rows, and downgrades are
 * handed to DbUtils. getInstance lazily builds one shared helper from the application context.
 */
package com.selrivo.youpu.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.db.DbUtils;

/**
 * 描述：网盘引导页显示
 */
public class GuideInfoHelper extends SQLiteOpenHelper {

    private static GuideInfoHelper mInstance;

    public GuideInfoHelper() {
        this(ESNBaseApplication.getContext(), GuideInfo.TABLE_NAME_DB, null, GuideInfo.VERSION);
    }

    public GuideInfoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    /**
     * 返回当前类全局唯一单例
     */
    public static GuideInfoHelper getInstance() {
        // The helper is created on the first call, and later calls reuse the same helper and its
        // database connection.
        if (mInstance == null) {
            synchronized (GuideInfoHelper.class) {
                mInstance = new GuideInfoHelper();
            }
        }

        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + GuideInfo.TABLE_NAME + " ("
                + GuideInfo.UID + " INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table loses every recorded user, so after an upgrade each user sees the
        // guide again on the next showGuide call.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + GuideInfo.TABLE_NAME);
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DbUtils.onDowngrade(this, db, oldVersion, newVersion);
    }

}
