/*
 * Creates and versions the SQLite table that records file transfers: names, sizes, progress, URLs
 * and request data such as headers and bodies. The single helper lives in a nested holder class.
 * The JVM initialises that class on the first getInstance call, so construction is lazy and
 * thread-safe without explicit locks. There is no reset, so the same helper lasts as long as the
 * holder class stays loaded.
 */
package com.galnovex.chaoke.base.esn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.db.DbUtils;

public class TransportDbHelper extends SQLiteOpenHelper {

	public TransportDbHelper(Context context) {
		// Version 4 is compared with the file's stored version on first open; raising it makes
		// onUpgrade drop download_info and rebuild it empty.
		this(context, TransportInfo.getDBName(), null, 4);
	}

	private static class InstanceHolder {
		private static final TransportDbHelper INSTANCE = new TransportDbHelper(ESNBaseApplication.getContext());
	}

	public TransportDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static TransportDbHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("download_info").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		// filename is the only NOT NULL column, so an insert without it fails.
		sb.append("filename").append(" TEXT NOT NULL, ");
		sb.append("size").append(" INTEGER, ");
		sb.append("complete_size").append(" INTEGER, ");
		sb.append("url").append(" TEXT, ");
		sb.append("time").append(" TEXT, ");
		sb.append("type").append(" INTEGER, ");
		sb.append("progress").append(" INTEGER ,");
		sb.append("file_type").append(" INTEGER ,");
		sb.append("extflag").append(" INTEGER ,");
		sb.append("fileext").append(" TEXT ,");
		sb.append("randomId").append(" TEXT ,");
		sb.append("fts").append(" TEXT ,");
		sb.append("fid").append(" TEXT ,");
		sb.append("read_url").append(" TEXT ,");
		sb.append("secret_key").append(" TEXT ,");
		sb.append("headers").append(" TEXT ,");
		sb.append("form_body").append(" TEXT ,");
		sb.append("json_body").append(" TEXT");
		sb.append(")");
		db.execSQL(sb.toString());
		insertInfo(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion > oldVersion) {
			// Every stored transfer record is lost on upgrade, since the table is dropped before
			// onCreate recreates it.
			db.execSQL("DROP TABLE IF EXISTS download_info");
			onCreate(db);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DbUtils.onDowngrade(this, db, oldVersion, newVersion);
	}

	private void insertInfo(SQLiteDatabase db) {
	}

}
