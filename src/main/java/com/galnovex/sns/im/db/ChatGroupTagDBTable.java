/*
 * Stores chat-group tag rows in the chatgroup_tag table and exposes them through content-provider
 * style query, insert, delete and update, each routed by URI_MATCHER. The plain chatgroup_tag Uri
 * covers the whole table and chatgroup_tag/<number> covers one row by _id; insert accepts only the
 * plain form. Each call opens the database through BaseSqLiteOpenHelper.getInstance(getContext()),
 * readable for query and writable for changes, and onCreate defines the table.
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

public class ChatGroupTagDBTable extends YYIMDBTable {

	/**
	 * Built at class load from the application package name, so YYIMChat must have its context set
	 * before this class is first touched.
	 */
	public static final String AUTHORITY = YYIMChat.getInstance().getAppContext()
			.getPackageName() + ".provider.chatgroup.tag";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
			+ "chatgroup_tag");

	private static final int CHATGROUPS = 0;
	private static final int CAHTGROUP_ID = 1;

	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(AUTHORITY, "chatgroup_tag",
				CHATGROUPS);
		// # matches digits only, so a non-numeric last segment matches nothing and every method
		// throws.
		URI_MATCHER.addURI(AUTHORITY, "chatgroup_tag"
				+ "/#", CAHTGROUP_ID);
	}

	/**
	 * These are all three data columns of the table, so every inserted row must name each of them,
	 * though a null value still passes the containsKey test.
	 */
	public static final String[] REQUIRED_COLUMNS = new String[] {
			"jid",
			"chat_group_id", 
			"chatgroup_tag"
			};

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		String whereClause = null;
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		int match = URI_MATCHER.match(uri);
		switch (match) {
		case CHATGROUPS:

			sqlBuilder.setTables("chatgroup_tag");
			break;

		case CAHTGROUP_ID:
			sqlBuilder.setTables("chatgroup_tag");

			// Path segments of a Uri ending in chatgroup_tag/3 are [chatgroup_tag, 3], so the
			// builder filters _id=3 and ANDs it with any caller selection.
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
			YYIMLogger.i("UserProvide.query: failed");
		} else {
			// Lets observers of the Uri requery when a change is notified on it.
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

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ")
				.append("chatgroup_tag")
				.append(" (");
		// onCreate adds no unique index, so the same jid, group and tag can be inserted more than
		// once, each row getting a new _id.
		sb.append(" _id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("chat_group_id").append(" TEXT, ");
		sb.append("jid").append(" TEXT, ");
		sb.append("chatgroup_tag").append(" TEXT);");

		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = URI_MATCHER.match(uri);
		if (match != CHATGROUPS) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}
		ContentValues finalValues;
		if (values != null) {
			// The copy keeps the caller's values intact; a null argument becomes empty and fails
			// the check below on jid.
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

		// The required columns make finalValues non-empty, so the null-column hack jid never
		// applies; rowId is -1 on failure.
		long rowId = database.insert(
				"chatgroup_tag",
				"jid", finalValues);

		if (rowId >= 0) {
			// For example rowId 12 yields CONTENT_URI with /12 appended, which CAHTGROUP_ID
			// matches for later reads.
			return ContentUris.withAppendedId(CONTENT_URI, rowId);
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext())
				.getWritableDatabase();
		int result;

		switch (URI_MATCHER.match(uri)) {
		// A null selection here deletes every tag row.
		case CHATGROUPS:
			result = database.delete(
					"chatgroup_tag", selection,
					selectionArgs);
			break;
		case CAHTGROUP_ID:
			String chatRoomId = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(selection)) {
				selection = "_id=" + chatRoomId;
			} else {
				// Wrapping the caller's selection in parentheses keeps any OR inside it bound to
				// the _id filter.
				selection = "_id=" + chatRoomId + " AND (" + selection + ")";
			}
			result = database.delete(
					"chatgroup_tag", selection,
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
		case CHATGROUPS: {
			result = database.update(
					"chatgroup_tag", values,
					selection, selectionArgs);
			break;
		}
		case CAHTGROUP_ID: {
			// Unlike query and delete, the id segment passes through JUMPHelper.safeParseLong
			// before entering the clause.
			String id = uri.getPathSegments().get(1);
			// Filters by the path _id, ANDed with the caller's selection if given.
			result = database.update(
					"chatgroup_tag", values, ("_id="
							+ JUMPHelper.safeParseLong(id) + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")")), selectionArgs);
			break;
		}
		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		return result;
	}

}
