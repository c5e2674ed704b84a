/*
 * Serves group-member rows from the members table through content-provider style query, insert,
 * delete and update calls, each dispatched by URI_MATCHER on the incoming Uri. A bare members Uri
 * addresses the whole table, members/<number> addresses one row by _id, and members_joinextra,
 * accepted only by query, reads members left-joined to users. Every call gets its database from
 * BaseSqLiteOpenHelper.getInstance(getContext()), readable for queries and writable otherwise.
 * onCreate builds the table and a unique index over the three REQUIRED_COLUMNS, so inserting an
 * id, chat_group_id and user_id triple that already exists makes insert throw SQLException.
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
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;

public class ChatGroupMemberDBTable extends YYIMDBTable {

    private static final String TAG          = "ChatGroupMemberDBTable";
    /**
     * FROM clause for the join Uri: every members row is kept, and a row whose id has no equal
     * users.jid gets null in all the users columns.
     */
    public static final String  TABLE_NAME_MEMBER_JOIN_EXTRA = "members" + " left join "
        + "users" + " on ("
        + TableConst.tableColumn("members", "id") + " = "
        + TableConst.tableColumn("users", "jid") + " ) ";

    /**
     * Evaluated once when the class loads, so YYIMChat must already hold an application context by
     * then; the authority is that context's package name plus .provider.Member.
     */
    public static final String  AUTHORITY               = YYIMChat.getInstance().getAppContext()
                                                        .getPackageName() + ".provider.Member";
    public static final Uri     CONTENT_URI             = Uri.parse("content://" + AUTHORITY + "/"
                                                        + "members");
    public static final Uri     CONTENT_JOIN_URI        = Uri.parse("content://" + AUTHORITY
                                                        + "/"
                                                        + "members_joinextra");
    
    /**
     * Match codes returned by URI_MATCHER; the switches in query, delete and update branch on
     * them, and insert accepts only MEMBERS.
     */
    private static final int    MEMBERS                 = 0;
    private static final int    MEMBER_ID               = 1;
    private static final int    MEMBER_JOIN             = 2;

    private static final UriMatcher URI_MATCHER         = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "members", MEMBERS);
        // The # wildcard matches only a numeric segment, so members/7 maps to MEMBER_ID while
        // members/abc gets NO_MATCH and is rejected by every method.
        URI_MATCHER.addURI(AUTHORITY, "members" + "/#", MEMBER_ID);
        URI_MATCHER.addURI(AUTHORITY, "members_joinextra", MEMBER_JOIN);
    }

    /**
     * insert refuses ContentValues lacking any of these keys; a key present with a null value
     * still passes, since only containsKey is checked.
     */
    public static final String[] REQUIRED_COLUMNS = new String[] { "id", "user_id",
        "chat_group_id" };

    /**
     * Names of the members columns other than _id, matching the nine data columns created in
     * onCreate.
     */
    public static final String[] ALL_COLUMNS    = new String[] { "id", "name",
        "chat_group_id", "photo",
        "user_id", "affiliation", "assign_admin_time",
        "JOIN_DATE", "NICK_NAME" };
	
    /**
     * Projection suited to CONTENT_JOIN_URI, each name built by TableConst.tableColumn from a
     * table and a column; the final entry is followed by " userDate", which in a SELECT list makes
     * userDate the name of that result column.
     */
    public static final String[] ALL_JOIN_COLUMNS    = new String[] {
        TableConst.tableColumn( "members", "id"),
        TableConst.tableColumn( "members", "name"),
        TableConst.tableColumn( "members", "chat_group_id"),
        TableConst.tableColumn( "members", "photo"),
        TableConst.tableColumn( "members", "user_id"),
        TableConst.tableColumn( "members", "JOIN_DATE"),
        TableConst.tableColumn( "members", "assign_admin_time"),
        TableConst.tableColumn( "members", "affiliation"),
        TableConst.tableColumn( "members", "NICK_NAME") ,
            
        TableConst.tableColumn( "users", "jid"),
        TableConst.tableColumn( "users", "avatar"),
        TableConst.tableColumn( "users", "fn"),
        TableConst.tableColumn( "users", "date") +" " + "userDate"
    };
    
    /**
     * Picks the table or join from the match code, runs the query on the readable database and
     * hands the cursor, which may be null, straight back to the caller.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String whereClause = null;
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case MEMBERS:

                sqlBuilder.setTables("members");
                break;

            case MEMBER_ID:
                sqlBuilder.setTables("members");

                // For a Uri ending in members/7, getPathSegments() is [members, 7], so get(1)
                // yields 7 and the builder adds _id=7, which SQLiteQueryBuilder ANDs with any
                // caller selection.
                whereClause = "_id=" + uri.getPathSegments().get(1);
                sqlBuilder.appendWhere(whereClause);
                break;
            case MEMBER_JOIN:
                sqlBuilder.setTables(TABLE_NAME_MEMBER_JOIN_EXTRA);
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }

        SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext()).getReadableDatabase();

        // Null groupBy and having; a null projection selects every column of the chosen table or
        // join.
        Cursor cursor = sqlBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);

        if (cursor == null) {
            YYIMLogger.i("ChatGroupProvider.query: failed");
        } else {
            // Registers the cursor for change notifications on the requested Uri so observers of
            // it can requery.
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
        sb.append("CREATE TABLE ").append("members").append(" (");
        // _id is the autoincrement row key used by the numeric Uri forms; the other columns are
        // TEXT except affiliation and assign_admin_time.
        sb.append(" _id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sb.append("id").append(" TEXT, ");
        sb.append("name").append(" TEXT, ");
        sb.append("photo").append(" TEXT, ");
        sb.append("user_id").append(" TEXT, ");
        sb.append("JOIN_DATE").append(" TEXT, ");
        sb.append("affiliation").append(" INTEGER, ");
        sb.append("assign_admin_time").append(" INTEGER, ");
        sb.append("chat_group_id").append(" TEXT, ");
        sb.append("NICK_NAME").append(" TEXT);");

        db.execSQL(sb.toString());

        sb = new StringBuilder();
        // The unique index spans the same three columns as REQUIRED_COLUMNS, so a second insert
        // with an identical id, chat_group_id and user_id conflicts and database.insert returns
        // -1; SQLite treats nulls in a unique index as distinct, so null values never conflict
        // through it.
        sb.append("CREATE UNIQUE INDEX ").append("idx_member_unique")
            .append(" ON ").append("members").append(" ("); 
        sb.append("id").append(",");
        sb.append("chat_group_id").append(",");
        sb.append("user_id").append(");");
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Accepts only the plain members Uri; the item and join forms throw IllegalArgumentException.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = URI_MATCHER.match(uri);
        if (match != MEMBERS) {
            throw new IllegalArgumentException("Cannot insert into URL: " + uri);
        }
        ContentValues finalValues;
        if (values != null) {
            // Works on a copy so the caller's ContentValues is not altered; a null argument
            // becomes an empty set and then fails the first required-column check on id.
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

        SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        // The required-column check guarantees finalValues is non-empty, so the null-column hack
        // "id" never comes into play.
        long rowId = database.insert("members", "id", finalValues);

        if (rowId >= 0) {
            // Returns the new row's Uri, e.g. rowId 42 gives CONTENT_URI with /42 appended, which
            // later matches MEMBER_ID.
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }

        // Reached when database.insert returns -1, as on a unique-index conflict.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection on the MEMBERS Uri deletes every row; the join Uri is not deletable and
        // throws.
        SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();
        int result;

        switch (URI_MATCHER.match(uri)) {
            case MEMBERS:
                result = database.delete("members", selection, selectionArgs);
                break;
            case MEMBER_ID:
                String chatRoomId = uri.getPathSegments().get(1);
                if (TextUtils.isEmpty(selection)) {
                    selection = "_id=" + chatRoomId;
                } else {
                    // Parentheses keep the caller's clause whole: selection a=1 OR b=2 on a Uri
                    // ending in members/5 becomes _id=5 AND (a=1 OR b=2), not a looser OR.
                    selection = "_id=" + chatRoomId + " AND (" + selection + ")";
                }
                result = database.delete("members", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Cannot delete from URL: " + uri);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Holds the changed-row count; the join Uri, like any unmatched Uri, throws
        // UnsupportedOperationException.
        int result;

        int match = URI_MATCHER.match(uri);
        SQLiteDatabase database = BaseSqLiteOpenHelper.getInstance(getContext()).getWritableDatabase();

        switch (match) {
            case MEMBERS: {
                result = database.update("members", values, selection, selectionArgs);
                break;
            }
            case MEMBER_ID: {
                // Unlike query and delete, which place the segment text directly, this passes the
                // id through JUMPHelper.safeParseLong before it enters the clause.
                String id = uri.getPathSegments().get(1);
                // The path _id filters this update, ANDed with the caller's selection if given.
                String where = "_id=" + JUMPHelper.safeParseLong(id);
                if (!TextUtils.isEmpty(selection)) {
                    where = where + " AND (" + selection + ")";
                }
                result = database.update("members", values, where, selectionArgs);
                break;
            }
            default:
                throw new UnsupportedOperationException("Cannot update URL: " + uri);
        }
        return result;
    }
}
