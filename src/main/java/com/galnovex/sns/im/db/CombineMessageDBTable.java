/*
 * Keeps combine_message rows and serves them through content-provider style query, insert, delete
 * and update calls that URI_MATCHER dispatches by Uri. The plain combine_message Uri spans the
 * table, combine_message/<number> targets a single row by _id, and insert accepts only the plain
 * form. Each call takes its database from BaseSqLiteOpenHelper.getInstance(getContext()). onCreate
 * builds the table and a unique index on the three REQUIRED_COLUMNS, so inserting a pid, id and
 * user_id triple already present makes insert throw SQLException.
 */
package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 合并转发消息表
 */
public class CombineMessageDBTable extends YYIMDBTable {

	/**
	 * Evaluated at class load from the application package name, so YYIMChat needs its context
	 * before this class is first used.
	 */
	public static final String	AUTHORITY	= YYIMChat.getInstance().getAppContext()
													.getPackageName() + ".provider.combinemessage";
	public static final Uri	CONTENT_URI	= Uri.parse("content://" + AUTHORITY + "/"
													+ "combine_message");

	private static final int		MESSAGES		= 0;
	private static final int		MESSAGE_ID		= 1;

	private static final UriMatcher	URI_MATCHER		= new UriMatcher(
															UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY,
				"combine_message", MESSAGES);
		// The # wildcard accepts only digits, so a non-numeric segment matches nothing and every
		// method throws.
		URI_MATCHER.addURI(AUTHORITY,
				"combine_message"
						+ "/#", MESSAGE_ID);
	}

	/**
	 * Same three columns as the unique index built in onCreate; insert checks only that each key
	 * is present, not that its value is non-null.
	 */
	public static final String[]	REQUIRED_COLUMNS	= new String[] {
			"pid", 
			"user_id", 
			"id"	};

	/**
	 * All ten data columns of combine_message, everything in the schema except _id.
	 */
	public static final String[]	ALL_COLUMNS			= new String[] {
			"pid", 
			"user_id", 
			"id",
			"from_id", 
			"oppid", 
			"content",
			"content_type", 
			"dateline",
			"res_path", 
			"thumb_path"
			
	};
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		String whereClause = null;
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case MESSAGES:

			sqlBuilder.setTables("combine_message");
			break;

		case MESSAGE_ID:
			sqlBuilder.setTables("combine_message");

			// For a Uri ending in combine_message/4, getPathSegments() is [combine_message, 4], so
			// the builder adds _id=4, ANDed with any caller selection.
			whereClause = "_id=" + uri.getPathSegments().get(1);
			sqlBuilder.appendWhere(whereClause);
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();

		// Null groupBy and having; a null projection returns every column.
		Cursor cursor = sqlBuilder.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);

		if (cursor == null) {
			YYIMLogger.i("CombineMessageDBTable query: failed");
		} else {
			// Registers for change notifications on this Uri so observers can requery.
			cursor.setNotificationUri(getContext().getContentResolver(),
					uri);
		}
        
		return cursor;
	}

	@Override
	public int getDbVersion() {
		return 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ")
				.append("combine_message")
				.append(" (");
		// _id is the autoincrement key used by MESSAGE_ID Uris; content_type and dateline are
		// INTEGER and the other columns TEXT.
		sb.append(" _id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("id").append(" TEXT, ");
		sb.append("pid").append(" TEXT, ");
		sb.append("oppid").append(" TEXT, ");
		sb.append("from_id").append(" TEXT, ");
		sb.append("user_id").append(" TEXT, ");
		sb.append("thumb_path").append(" TEXT, ");
		sb.append("content").append(" TEXT, ");
		sb.append("content_type").append(" INTEGER, ");
		sb.append("dateline").append(" INTEGER, ");
		sb.append("res_path").append(" TEXT);");

		db.execSQL(sb.toString());
		sb = new StringBuilder();
		// A second row with the same pid, id and user_id violates this index and database.insert
		// returns -1; SQLite treats nulls in a unique index as distinct, so rows with a null in
		// any of the three never conflict through it.
		sb.append("CREATE UNIQUE INDEX ").append("idx_combine_unique")
										.append(" ON ").append("combine_message").append(" ("); 
		sb.append("pid").append(",");
		sb.append("id").append(",");
		sb.append("user_id").append(");");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		if (match != MESSAGES) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}

		ContentValues finalValues;
		if (values != null) {
			// The copy leaves the caller's ContentValues unchanged; null input becomes empty and
			// fails the check on pid.
			finalValues = new ContentValues(values);
		} else {
			finalValues = new ContentValues();
		}

		for (String string : REQUIRED_COLUMNS) {
			if (!finalValues.containsKey(string)) {
				YYIMLogger.i("Missing column: " + string);
				throw new IllegalArgumentException("Missing column: " + string);
			}
		}

		SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();

		// The required columns ensure finalValues is non-empty, so the null-column hack id never
		// applies.
		long rowId = database.insert(
				"combine_message",
				"id", finalValues);

		if (rowId >= 0) {
			// For example rowId 15 gives CONTENT_URI with /15 appended, which MESSAGE_ID matches.
			return ContentUris.withAppendedId(CONTENT_URI, rowId);
		}

		// Reached when database.insert returns -1, such as on a unique-index conflict.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		int result;

		switch (URI_MATCHER.match(uri)) {
		case MESSAGES:
			// A null selection here deletes every combine_message row.
			result = database.delete(
					"combine_message", selection,
					selectionArgs);
			break;
		case MESSAGE_ID:
			String chatRoomId = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(selection)) {
				selection = "_id=" + chatRoomId;
			} else {
				// Parentheses keep the caller's clause intact: a=1 OR b=2 with id 5 becomes _id=5
				// AND (a=1 OR b=2).
				selection = "_id=" + chatRoomId + " AND (" + selection + ")";
			}
			result = database.delete(
					"combine_message", selection,
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int result;

		int match = URI_MATCHER.match(uri);
		SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();

		switch (match) {
		case MESSAGES: {
			result = database.update(
					"combine_message", values,
					selection, selectionArgs);
			break;
		}
		case MESSAGE_ID: {
			// Unlike query and delete, this id passes through JUMPHelper.safeParseLong before it
			// is placed in the clause.
			String id = uri.getPathSegments().get(1);
			// The path _id filters the update, ANDed with the caller's selection if given.
			result = database.update(
					"combine_message", values,
					("_id=" + JUMPHelper.safeParseLong(id) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")), selectionArgs);
			break;
		}
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		return result;
	}

}
