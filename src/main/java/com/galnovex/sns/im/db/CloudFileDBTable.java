/*
 * Maps cloud-file records onto the cloud_file table for content-provider style query, insert,
 * delete and update, each dispatched through URI_MATCHER on the Uri. The plain cloud_file Uri
 * covers the whole table, cloud_file/<number> selects one row by _id, and insert accepts only the
 * plain form. Column names come from YYCloudFile constants, while the schema is the
 * BaseSqLiteOpenHelper.TABLE_CREATE_CLOUD_FILE statement run in onCreate. Every call gets its
 * database from BaseSqLiteOpenHelper.getInstance(getContext()).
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
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

/**
 * 云文件表
 */
public class CloudFileDBTable extends YYIMDBTable {

	/**
	 * Computed when the class loads from the application package name, so YYIMChat must already
	 * have a context at that point.
	 */
	public static final String	AUTHORITY	= YYIMChat.getInstance().getAppContext()
													.getPackageName() + ".provider.CloudFile";
	public static final Uri	CONTENT_URI	= Uri.parse("content://" + AUTHORITY + "/"
													+ "cloud_file");

	private static final int		FILES			= 0;
	private static final int		FILES_ID		= 1;

	private static final UriMatcher	URI_MATCHER		= new UriMatcher(
															UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, "cloud_file",
				FILES);
		// # matches only digits, so a non-numeric id segment gets NO_MATCH and each method throws.
		URI_MATCHER.addURI(AUTHORITY, "cloud_file"
				+ "/#", FILES_ID);
	}

	/**
	 * insert throws IllegalArgumentException when any of these five keys is absent; only presence
	 * is tested, not the value.
	 */
	public static final String[]	REQUIRED_COLUMNS	= new String[] {
			YYCloudFile.ISDIR, 
			YYCloudFile.PARENTDIRID, 
			YYCloudFile.NAME,
			YYCloudFile.PARENT_OWNER, 
			YYCloudFile.ID
	};

	/**
	 * Includes every REQUIRED_COLUMNS entry plus seven more, twelve YYCloudFile names in all.
	 */
	public static final String[]	ALL_COLUMNS			= new String[] {
			YYCloudFile.UUID, 
			YYCloudFile.ISDIR, 
			YYCloudFile.CREATOR,
			YYCloudFile.NAME, 
			YYCloudFile.ID, 
			YYCloudFile.PARENTDIRID,
			YYCloudFile.DOWNLOADCOUNTS, 
			YYCloudFile.SIZE, 
			YYCloudFile.MODIFY_DATE,
			YYCloudFile.PARENT_OWNER, 
			YYCloudFile.CREATORDATE, 
			YYCloudFile.LOCAL_PATH
	};

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		String whereClause = null;
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case FILES:

			sqlBuilder.setTables("cloud_file");
			break;

		case FILES_ID:
			sqlBuilder.setTables("cloud_file");

			// For a Uri ending in cloud_file/9, get(1) is 9, so the builder filters _id=9 and ANDs
			// it with the caller's selection.
			whereClause = "_id=" + uri.getPathSegments().get(1);
			sqlBuilder.appendWhere(whereClause);
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext())
				.getReadableDatabase();

		Cursor cursor = sqlBuilder.query(database, projection, selection,
				selectionArgs, null, null, sortOrder);

		if (cursor == null) {
			YYIMLogger.i("FileProvider.query: failed");
		} else {
			// Ties the cursor to the requested Uri so a change notified there can trigger a
			// requery.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	@Override
	public int getDbVersion() {
		return 0;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The schema lives in BaseSqLiteOpenHelper, so column changes go there and must stay in
		// step with ALL_COLUMNS and REQUIRED_COLUMNS.
		db.execSQL(BaseSqLiteOpenHelper.TABLE_CREATE_CLOUD_FILE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		if (match != FILES) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}

		ContentValues finalValues;
		if (values != null) {
			// The copy leaves the caller's values untouched; null input becomes empty and fails
			// the first required check.
			finalValues = new ContentValues(values);
		} else {
			finalValues = new ContentValues();
		}

		for (String string : REQUIRED_COLUMNS) {
			if (!finalValues.containsKey(string)) {
				YYIMLogger.i("Missing column: " +string);
				throw new IllegalArgumentException("Missing column: " + string);
			}
		}

		SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();

		// Required columns keep finalValues non-empty, so the YYCloudFile.ID null-column hack
		// never applies.
		long rowId = database.insert(
				"cloud_file",
				YYCloudFile.ID, finalValues);

		if (rowId >= 0) {
			// rowId 30, for example, yields CONTENT_URI with /30 appended, which FILES_ID matches.
			return ContentUris.withAppendedId(CONTENT_URI, rowId);
		}

		// database.insert returns -1 when the row is refused, for example by a constraint in the
		// schema.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		int result;

		switch (URI_MATCHER.match(uri)) {
		case FILES:
			// With a null selection this removes every row in cloud_file.
			result = database.delete(
					"cloud_file", selection,
					selectionArgs);
			break;
		case FILES_ID:
			String chatRoomId = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(selection)) {
				// With an empty selection the filter is only the path id, e.g. _id=9.
				selection = "_id=" + chatRoomId;
			} else {
				// Parentheses keep any OR in the caller's selection from escaping the _id filter.
				selection = "_id=" + chatRoomId + " AND (" + selection + ")";
			}
			result = database.delete(
					"cloud_file", selection,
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
		case FILES: {
			result = database.update(
					"cloud_file", values, selection,
					selectionArgs);
			break;
		}
		case FILES_ID: {
			// This id goes through JUMPHelper.safeParseLong, whereas query and delete use the raw
			// segment text.
			String id = uri.getPathSegments().get(1);
			// Restricted by the path _id, ANDed with the caller's selection if given.
			result = database.update(
					"cloud_file", values, ("_id="
							+ JUMPHelper.safeParseLong(id) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")), selectionArgs);
			break;
		}
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		return result;
	}

}
