package com.galnovex.chaoke.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.db.TransportInfo.DownLoadColumns;

/**
 * Opens an old per-circle database ("muid_qzid_base_db"), which TransportInfo only reads for the
 * download rows it kept before downloads moved to one database per user. A missing file is
 * created with an empty download_info table, so reading it gives no rows.
 */
public class DbSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public DbSQLiteOpenHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TransportInfo.TABLE_NAME + " ("
				+ DownLoadColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DownLoadColumns.FILENAME + " TEXT, "
				+ DownLoadColumns.SIZE + " INTEGER, "
				+ DownLoadColumns.COMPELETE_SIZE + " INTEGER, "
				+ DownLoadColumns.URL + " TEXT, "
				+ DownLoadColumns.TIME + " TEXT, "
				+ DownLoadColumns.PROGRESS + " INTEGER, "
				+ DownLoadColumns.TYPE + " INTEGER, "
				+ DownLoadColumns.FILETYPE + " INTEGER, "
				+ DownLoadColumns.RANDOMID + " TEXT, "
				+ DownLoadColumns.EXTFLAG + " INTEGER, "
				+ DownLoadColumns.FID + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The old databases are only read; their schema never changes.
	}
}
