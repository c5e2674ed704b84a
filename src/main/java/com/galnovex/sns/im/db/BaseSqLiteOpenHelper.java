/*
 * Creates and migrates the app's local SQLite chat database through one lazily built helper
 * instance. onCreate hands the base schema to YYIMDBHandler and then adds the two ORM-mapped
 * tables. onUpgrade first lets YYIMDBHandler run its own upgrade. It then enters a fall-through
 * switch at the stored version, where each case brings a database at that version one step
 * forward, so every later step is replayed in order. Most steps run inside a transaction with an
 * inner catch, so a column or table that already exists is tolerated. The SQL constants at the
 * bottom hold the table and index statements, many of which the upgrade steps execute by name.
 */
package com.galnovex.sns.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.db.entity.MessageTab;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYCloudFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.PinYinUtil;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.sql.SQLException;

/**
 * Built as a process-wide singleton through getInstance. The instance keeps the Context it was
 * first given and hands OrmLite a ConnectionSource in the create and upgrade callbacks.
 */
public class BaseSqLiteOpenHelper extends BaseOrmLiteSqliteHelper {
    private final static String TAG = "BaseSqLiteOpenHelper";
    /**
     * Fixed file name handed to the base helper. Every getInstance caller opens this same file.
     */
    private static final String DATABASE_NAME = "yonyouim.db";

    /**
     * The version ladder climbs by exactly one from 20 to 83. The onUpgrade switch matches on
     * these numeric values, so a new step needs a new constant one above the last, a case label
     * placed after the last case, and DATABASE_VERSION moved to it.
     */
    private static final int DATABASE_VERSION_150416 = 20;
    private static final int DATABASE_VERSION_150514 = 21;
    private static final int DATABASE_VERSION_150602 = 22;
    private static final int DATABASE_VERSION_150603 = 23;
    private static final int DATABASE_VERSION_150629 = 24;
    private static final int DATABASE_VERSION_150710 = 25;
    private static final int DATABASE_VERSION_150731 = 26;
    private static final int DATABASE_VERSION_150804 = 27;
    private static final int DATABASE_VERSION_150812 = 28;
    private static final int DATABASE_VERSION_150825 = 29;
    private static final int DATABASE_VERSION_151008 = 30;
    private static final int DATABASE_VERSION_151009 = 31;
    private static final int DATABASE_VERSION_151020 = 32;
    private static final int DATABASE_VERSION_151022 = 33;
    private static final int DATABASE_VERSION_151103 = 34;
    private static final int DATABASE_VERSION_151229 = 35;
    private static final int DATABASE_VERSION_160105 = 36;
    private static final int DATABASE_VERSION_160224 = 37;
    private static final int DATABASE_VERSION_160422 = 38;
    private static final int DATABASE_VERSION_160427 = 39;
    private static final int DATABASE_VERSION_160524 = 40;
    private static final int DATABASE_VERSION_160613 = 41;
    private static final int DATABASE_VERSION_160622 = 42;
    private static final int DATABASE_VERSION_160704 = 43;
    private static final int DATABASE_VERSION_160706 = 44;
    private static final int DATABASE_VERSION_160719 = 45;
    private static final int DATABASE_VERSION_160725 = 46;
    private static final int DATABASE_VERSION_160804 = 47;
    private static final int DATABASE_VERSION_160822 = 48;
    private static final int DATABASE_VERSION_160824 = 49;
    private static final int DATABASE_VERSION_160909 = 50;
    private static final int DATABASE_VERSION_160922 = 51;
    private static final int DATABASE_VERSION_161017 = 52;
    private static final int DATABASE_VERSION_170216 = 53;
    private static final int DATABASE_VERSION_170307 = 54;
    private static final int DATABASE_VERSION_170328 = 55;
    private static final int DATABASE_VERSION_170411 = 56;
    private static final int DATABASE_VERSION_170424 = 57;
    private static final int DATABASE_VERSION_170509 = 58;
    private static final int DATABASE_VERSION_170511 = 59;
    private static final int DATABASE_VERSION_170608 = 60;
    private static final int DATABASE_VERSION_170613 = 61;
    private static final int DATABASE_VERSION_170718 = 62;
    private static final int DATABASE_VERSION_170803 = 63;
    private static final int DATABASE_VERSION_170808 = 64;
    private static final int DATABASE_VERSION_170812 = 65;
    private static final int DATABASE_VERSION_170824 = 66;
    private static final int DATABASE_VERSION_171011 = 67;
    private static final int DATABASE_VERSION_171109 = 68;
    private static final int DATABASE_VERSION_180327 = 69;
    private static final int DATABASE_VERSION_180507 = 70;
    private static final int DATABASE_VERSION_180510 = 71;
    private static final int DATABASE_VERSION_180830 = 72;
    private static final int DATABASE_VERSION_181106 = 73;
    private static final int DATABASE_VERSION_181109 = 74;
    private static final int DATABASE_VERSION_190521 = 75;
    private static final int DATABASE_VERSION_190718 = 76;
    private static final int DATABASE_VERSION_190815 = 77;
    private static final int DATABASE_VERSION_191011 = 78;
    private static final int DATABASE_VERSION_191109 = 79;
    private static final int DATABASE_VERSION_191210 = 80;
    private static final int DATABASE_VERSION_200623 = 81;
    private static final int DATABASE_VERSION_210412 = 82;
    private static final int DATABASE_VERSION_210323 = 83;
    /**
     * Target schema version given to the base helper. It equals DATABASE_VERSION_210323, the value
     * 83, which is the last case in the upgrade switch.
     */
    private static final int DATABASE_VERSION = DATABASE_VERSION_210323;

    // sqlite 操作类
    public static BaseSqLiteOpenHelper instance;


    /**
     * Convenience overload that takes the Context from YYIMChat. It is synchronized on the class,
     * like the overload it calls, so the lazy creation cannot run twice at once.
     */
    public static synchronized BaseSqLiteOpenHelper getInstance() {
        return getInstance(YYIMChat.getInstance().getAppContext());
    }

    /**
     * Lazily creates the single instance on the first call and returns the same object afterwards.
     * The context passed on any later call is ignored. Because the method is static synchronized,
     * concurrent first calls still build only one helper.
     */
    public static synchronized BaseSqLiteOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BaseSqLiteOpenHelper(context);
        }
        return instance;
    }


    /**
     * Passes the fixed name, a null third argument and DATABASE_VERSION to the base helper.
     * Raising DATABASE_VERSION is what makes a stored older version flow into onUpgrade.
     */
    public BaseSqLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs for a brand-new database. YYIMDBHandler builds its tables first, and then the two ORM
     * entity tables are added. A SQLException from the ORM step is only printed, so onCreate still
     * returns normally.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        YYIMDBHandler.getInstance().onCreate(database);
        try {
            // createTableIfNotExists is also used for these same two classes inside the upgrade
            // cases for 181109 and 191210. Running the creation again on a database that already
            // has the tables therefore does nothing.
            TableUtils.createTableIfNotExists(connectionSource, MessageTab.class);
            TableUtils.createTableIfNotExists(connectionSource, GroupTask.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Receives the version stored in the file and the target version. YYIMDBHandler is upgraded
     * first, and then the switch runs. Steps that finished before an exception stay committed,
     * because each step commits its own transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        YYIMLogger.i("jdoe sqlite", "onUpgrade oldVersion=" + oldVersion + " newVersion=" + newVersion);
        // Any stored version from 1 to 20 is treated as 20, so it enters the first case and runs
        // the whole chain. For example, oldVersion 7 becomes 20. A value of 0 or below is left
        // unchanged, and it falls to default, so no step runs.
        if (oldVersion > 0 && oldVersion <= DATABASE_VERSION_150416) {
            oldVersion = DATABASE_VERSION_150416;
        }
        // YYIMDBHandler receives the clamped oldVersion, not the raw one. Its own upgrade finishes
        // before any step in this switch begins.
        YYIMDBHandler.getInstance().onUpgrade(db, oldVersion, newVersion);
        // 各版本升级依次向下执行（无break）
        switch (oldVersion) {
            // Case bodies have no break until the last one. Entering at oldVersion 80
            // (DATABASE_VERSION_191210), for example, runs the GroupTask table step, then the
            // members NICK_NAME step, then the chatgroups PRIVATE_MODE step, and then breaks.
            case DATABASE_VERSION_150416:
                // 修改rosters：添加android_state、ios_state、web_state 、desk_state

                db.beginTransaction();
                try {
                    // When one statement in this inner try fails, the statements after it in the
                    // same try are skipped. The failure is swallowed, and the outer block then
                    // commits whatever did succeed.
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE rosters ADD android_state INTEGER");
                        db.execSQL("ALTER TABLE rosters ADD ios_state INTEGER");
                        db.execSQL("ALTER TABLE rosters ADD web_state INTEGER");
                        db.execSQL("ALTER TABLE rosters ADD desk_state INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    //相关表结构重构
                    db.execSQL("DROP TABLE IF EXISTS chat_extra");
                    db.execSQL("DROP TABLE IF EXISTS chat_group_extra");
                    db.execSQL("DROP TABLE IF EXISTS rosterinvite");
                    db.execSQL("DROP TABLE IF EXISTS pub_account");

                    // These four tables are dropped just above and then rebuilt from the current
                    // CREATE constants. Any existing rows in them are discarded, and the chats
                    // rows with chat_type systemchat are deleted next.
                    db.execSQL(TABLE_CREATE_ROSTER_INVITE);
                    db.execSQL(TABLE_CREATE_CHAT_EXTRA);
                    db.execSQL(TABLE_CREATE_CHAT_GROUP_EXTRA);
                    db.execSQL(TABLE_CREATE_PUB_ACCOUNT);

                    //删除系统通知
                    db.execSQL("DELETE FROM chats WHERE chat_type='systemchat'");

                    // This is reached even when the inner catch swallowed an error. The
                    // transaction therefore commits every statement that ran successfully before
                    // the failure.
                    db.setTransactionSuccessful();
                } finally {
                    // Without a prior setTransactionSuccessful, endTransaction rolls the block
                    // back. That happens only when an exception escapes the outer try, such as a
                    // failure in the drop or recreate statements above.
                    db.endTransaction();
                }
            // Replaces rosters with the current TABLE_CREATE_ROSTERS, which loses all its rows.
            // The new table already has the groups, subscription, type, ts and roster_remark
            // columns, so the later ALTER steps that add them fail here and their catches absorb
            // the error.
            case DATABASE_VERSION_150514:
                db.beginTransaction();
                try {
                    db.execSQL("DROP TABLE IF EXISTS rosters");
                    db.execSQL(TABLE_CREATE_ROSTERS);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // There is no inner catch in this step. If adding res to chats fails, the block rolls
            // back and the exception leaves onUpgrade, so no later case runs.
            case DATABASE_VERSION_150602:
                db.beginTransaction();
                try {
                    //数据库结构升级
                    db.execSQL("ALTER TABLE chats ADD res TEXT");
                    db.execSQL(TABLE_CREATE_STRUCTS);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates cloud_file with its column names taken from the YYCloudFile constants. There
            // is no inner catch, so an existing cloud_file table makes this step throw out of
            // onUpgrade.
            case DATABASE_VERSION_150603:
                db.beginTransaction();
                try {
                    db.execSQL(TABLE_CREATE_CLOUD_FILE);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the local path column to cloud_file. The column name comes from
            // YYCloudFile.LOCAL_PATH and must match the name used in TABLE_CREATE_CLOUD_FILE.
            case DATABASE_VERSION_150629:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE cloud_file ADD " + YYCloudFile.LOCAL_PATH + " TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds profile columns to users and a local original-resource path column to chats. A
            // failure on any one of them skips the statements that follow it.
            case DATABASE_VERSION_150710:
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE users ADD org_id TEXT");
                        db.execSQL("ALTER TABLE users ADD address TEXT");
                        db.execSQL("ALTER TABLE users ADD gender TEXT");
                        db.execSQL("ALTER TABLE users ADD job_num TEXT");
                        db.execSQL("ALTER TABLE chats ADD res_original_local TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds TYPE to pub_account and ISAT to chats. The later recent-chat rebuild, which
            // counts rows with tinner.ISAT=1, needs the ISAT column.
            case DATABASE_VERSION_150731:
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE pub_account ADD TYPE INTEGER");
                        db.execSQL("ALTER TABLE chats ADD ISAT INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds UUID columns to cloud_file and chats and creates the file_http table, all in
            // one inner try.
            case DATABASE_VERSION_150804:
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE cloud_file ADD " + YYCloudFile.UUID + " TEXT");
                        db.execSQL("ALTER TABLE chats ADD UUID TEXT");
                        db.execSQL(TABLE_CREATE_FILE_HTTP);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the group, subscription and type columns to rosters. These may already be
            // present from the table rebuilt in the 150514 step, in which case the catch absorbs
            // the failure.
            case DATABASE_VERSION_150812:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE rosters ADD groups TEXT");
                        db.execSQL("ALTER TABLE rosters ADD subscription INTEGER");
                        db.execSQL("ALTER TABLE rosters ADD type INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // The two labels share one body, so a database stored at either version runs the same
            // member affiliation and group type step.
            case DATABASE_VERSION_150825:
            case DATABASE_VERSION_151008:
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE members ADD affiliation INTEGER");
                        db.execSQL("ALTER TABLE chatgroups ADD chat_group_type INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates recentchats with its unique index on (self_id, group_chat_id) and then fills
            // the table from chats. The query and the inserts run after endTransaction, so each
            // insert commits on its own.
            case DATABASE_VERSION_151009:
                db.beginTransaction();
                try {
                    try {
                        //新增recent表
                        db.execSQL(TABLE_CREATE_RECENTCHAT);
                        db.execSQL(IDX_RECENTCHAT_UNIQUE);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Clears recentchats so the rebuild below starts from an empty table. Without
                // this, leftover rows would collide with the unique index.
                db.delete("recentchats", null, null);
                //根据已有数据生成本地最近联系人表
                String server = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                // An anonymous session uses a fixed id string in place of the logged-in user's id.
                // That fixed string then serves as both the owner and the exclusion pattern.
                if (YYIMSessionManager.getInstance().isAnonymous()) {
                    server = "anonymousUserId/ANONYMOUS";
                }
                // A LIKE test with wildcards on both sides. It keeps only conversations whose
                // group_chat_id does not contain the owner id anywhere.
                final String IS_SYSTEM_REAIN = TableConst.tableColumn("chats", "group_chat_id") + " not like \"%" + server + "%\" ";
                // SQLiteQueryBuilder wraps the selection in parentheses. This string closes that
                // parenthesis early and opens a new one, so a GROUP BY clause per conversation id
                // ends up inside the generated WHERE text and yields one row per conversation.
                String selection = TableConst.tableColumn("chats", "self_id") + "=? and " + IS_SYSTEM_REAIN + ") group by (tm.group_chat_id";
                // Correlated subquery that counts, for the outer row's conversation, the incoming
                // messages (direction 0) with status 0 owned by the current user. It becomes the
                // newmsg_count column.
                String COUNT_NEW_MSG = "select count(tinner._id) from chats tinner where tinner.group_chat_id=chats.group_chat_id and " +
                        "tinner.direction=0 and tinner.status=0 and tinner.group_chat_id not like \"%" + server + "%\" and tinner.self_id = \"" + server + "\"";
                // Chooses a chat_top value according to chat_type. Types not listed produce null,
                // which the ORDER BY below replaces with SETTING_OFF.
                String IS_TOP = "case " + TableConst.tableColumn("chats", "chat_type") + " when 'chat' then " + TableConst.tableColumn("chat_extra", "chat_top") +
                        " when 'groupchat' then " + TableConst.tableColumn("chat_group_extra", "chat_top") +
                        " when 'pubaccountchat' then " + TableConst.tableColumn("chat_extra", "chat_top") +
                        " when 'systemchat' then " + TableConst.tableColumn("chat_extra", "chat_top") +
                        " end";
                // Correlated subquery that counts incoming messages with status 0 in the
                // conversation where ISAT is 1. Unlike COUNT_NEW_MSG, it does not filter on
                // self_id.
                final String
                        IS_AT =
                        "select count(tinner._id) from chats tinner where tinner.group_chat_id=chats.group_chat_id and " +
                                "tinner.direction=0 and tinner.ISAT=1 and tinner.status=0";

                // The column aliases newmsg_count, is_top and ISAT line up with the recentchats
                // column names. This lets YYRecentChat read the row by name.
                String[] FULL_COLUMN = new String[]{
                        TableConst.tableColumn("chats", "_id"),
                        TableConst.tableColumn("chats", "self_id"),
                        TableConst.tableColumn("chats", "pid"),
                        "opposite_id",
                        TableConst.tableColumn("chats", "group_chat_id"),
                        "direction",
                        "message",
                        "status",
                        "type",
                        "chat_type",
                        "date",
                        TableConst.tableColumn("chats", "specific_status"),
                        "( " + COUNT_NEW_MSG + ") newmsg_count",
                        "( " + IS_TOP + ") is_top",
                        "( " + IS_AT + ") ISAT"};

                // Pinned conversations come first, and an unset pin counts as SETTING_OFF. Within
                // each pin state, the newest date comes first.
                String orderBy = "ifnull(is_top," + YYChatExtra.SETTING_OFF + ") DESC,date DESC";

                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                queryBuilder.setTables("chats");
                // The single selection argument binds the owner id to the self_id placeholder. The
                // server id is also concatenated into the SQL text of the subqueries and the LIKE
                // patterns.
                Cursor c = queryBuilder.query(db, FULL_COLUMN, selection, new String[]{server}, null, null, orderBy);

                while (c.moveToNext()) {
                    // Each grouped row becomes one recentchats row. Passing "date" as the
                    // null-column hack lets SQLite accept an insert even when every value is
                    // empty. On a unique-index conflict, SQLiteDatabase.insert returns -1 instead
                    // of throwing.
                    db.insert("recentchats", "date", new YYRecentChat(c, false).toContentValues());
                }
                // The cursor is closed here, and control falls into the next case. There is no
                // break, and no transaction is open at this point.
                c.close();
            // Adds five tag columns to both chatgroups and recentchats. If the first chatgroups
            // ALTER fails, none of the recentchats tag columns are added.
            case DATABASE_VERSION_151020:
                //添加相关标签字段
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD tag1 TEXT");
                        db.execSQL("ALTER TABLE chatgroups ADD tag2 TEXT");
                        db.execSQL("ALTER TABLE chatgroups ADD tag3 TEXT");
                        db.execSQL("ALTER TABLE chatgroups ADD tag4 TEXT");
                        db.execSQL("ALTER TABLE chatgroups ADD tag5 TEXT");
                        db.execSQL("ALTER TABLE recentchats ADD tag1 TEXT");
                        db.execSQL("ALTER TABLE recentchats ADD tag2 TEXT");
                        db.execSQL("ALTER TABLE recentchats ADD tag3 TEXT");
                        db.execSQL("ALTER TABLE recentchats ADD tag4 TEXT");
                        db.execSQL("ALTER TABLE recentchats ADD tag5 TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the member count and large-group flag columns to chatgroups, and two version
            // counters to chats.
            case DATABASE_VERSION_151022:
                //添加相关字段：大群标示，大群人数
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD MEMBER_COUNT INTEGER");
                        db.execSQL("ALTER TABLE chatgroups ADD IS_SUPPER_CHATGROUP INTEGER");
                        db.execSQL("ALTER TABLE chats ADD COMMON_VERSION INTEGER");
                        db.execSQL("ALTER TABLE chats ADD BIG_GROUP_VERSION INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds CUSTOM_CONTENT_TYPE to both chats and recentchats, so the two tables can carry
            // the same value.
            case DATABASE_VERSION_151103:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chats ADD CUSTOM_CONTENT_TYPE INTEGER");
                        db.execSQL("ALTER TABLE recentchats ADD CUSTOM_CONTENT_TYPE INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds KEYINFO to chats and then starts a background thread to fill it. The
            // transaction commits and the switch moves on without waiting for the thread.
            case DATABASE_VERSION_151229:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chats ADD KEYINFO TEXT");

                        // Runs outside the step's transaction and keeps using the captured db
                        // reference. Every exception inside it is swallowed by the empty catch.
                        Thread keyInfoThread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    //创建临时表
                                    db.execSQL("CREATE TABLE chatstemp AS SELECT * FROM chats");
                                    // Rows are read from the chatstemp copy, not from chats. The
                                    // rewritten values go into the copy first and are merged back
                                    // into chats in a single UPDATE statement afterwards.
                                    SQLiteQueryBuilder qb1 = new SQLiteQueryBuilder();
                                    qb1.setTables("chatstemp");
                                    // Reads every row in date order with
                                    // MessageDBTable.ALL_COLUMNS. Each row is parsed into a
                                    // YYMessage using the two-argument constructor with false.
                                    Cursor tempc = qb1.query(db, MessageDBTable.ALL_COLUMNS, null, null, null, null, "date");
                                    try {
                                        while (tempc.moveToNext()) {
                                            YYMessage msg = new YYMessage(tempc, false);
                                            // Writes back what YYMessage.toContentValues produces
                                            // for that message, matched on pid. Rows that share a
                                            // pid all receive the values of the message processed
                                            // last.
                                            db.update("chatstemp", msg.toContentValues(), "pid =?", new String[]{msg.getPid()});
                                        }
                                    } finally {
                                        tempc.close();
                                    }

                                    //更新
                                    db.execSQL("UPDATE chats SET KEYINFO=(SELECT KEYINFO FROM chatstemp WHERE " + TableConst.tableColumn("chats", "pid") + "=chatstemp.pid)");

                                    // Removes the scratch table once KEYINFO has been copied into
                                    // chats through the pid subquery. A chats row with no matching
                                    // pid receives null from that subquery.
                                    db.execSQL("DROP TABLE chatstemp");
                                } catch (Exception e) {

                                }

                            }
                        };
                        // Started without join, so onUpgrade carries on into the next cases while
                        // the copy and update are still running.
                        keyInfoThread.start();
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates netmeeting_record with a unique index on (channel_id, userId). The next step
            // drops that index by name.
            case DATABASE_VERSION_160105:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL(TABLE_CREATE_NETMEETING_RECORD);
                        db.execSQL(IDX_NETMEETING_RECORD_UNIQUE);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the reservation column and removes the unique index created in the previous
            // step. If the ALTER fails, the index drop is skipped.
            case DATABASE_VERSION_160224:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE netmeeting_record ADD reservation TEXT");
                        db.execSQL("DROP INDEX " + "idx_netmeeting_record_unique");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the reservation state and planned start time columns to netmeeting_record.
            case DATABASE_VERSION_160422:
                db.beginTransaction();
                try {
                    try {
                        //添加邀约状态和分享计划开始时间字段
                        db.execSQL("ALTER TABLE netmeeting_record ADD reservation_state INTEGER");
                        db.execSQL("ALTER TABLE netmeeting_record ADD plan_begin_time INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates calendar_map, which pairs a channel id with an event id.
            case DATABASE_VERSION_160427:
                db.beginTransaction();
                try {
                    try {
                        //建立网络会议事件和系统提醒私有provider的对应id表
                        db.execSQL(TABLE_CREATE_CALENDAR_MAP);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds JOIN_DATE to members as an INTEGER column.
            case DATABASE_VERSION_160524:
                //添加群成员join_date字段
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE members ADD JOIN_DATE INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates the five tag and menu tables in one inner try. If an earlier table already
            // exists, the tables after it are not created.
            case DATABASE_VERSION_160613:

                //新增标签拆分表
                db.beginTransaction();
                try {
                    try {
                        db.execSQL(TABLE_CREATE_CHATGROUP_TAG);
                        db.execSQL(TABLE_CREATE_ROSTER_TAG);
                        db.execSQL(TABLE_CREATE_USER_TAG);
                        db.execSQL(TABLE_CREATE_PUBACCOUNT_TAG);
                        db.execSQL(TABLE_CREATE_PUBACCOUNT_MENU);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds SESSION_VERSION to chats. The 160824 step later copies this value into
            // recentchats.
            case DATABASE_VERSION_160622:
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE chats ADD SESSION_VERSION INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // The two labels share a body that adds the agroup column to pub_account.
            case DATABASE_VERSION_160704:
            case DATABASE_VERSION_160706:
                //添加账号分组字段
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE pub_account ADD agroup TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds esn_pending_state to chats.
            case DATABASE_VERSION_160719:
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE chats ADD esn_pending_state INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the avatar and description columns to chatgroups.
            case DATABASE_VERSION_160725:
                //添加群头像字段
                db.beginTransaction();
                try {
                    try {
                        //数据库结构升级
                        db.execSQL("ALTER TABLE chatgroups ADD AVATAR TEXT");
                        db.execSQL("ALTER TABLE chatgroups ADD DESCRIPTION TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates a unique index on pub_account (user_id, account_id). If duplicate pairs
            // already exist, creation fails, the catch absorbs the error, and the table is left
            // without the index.
            case DATABASE_VERSION_160804:
                //添加公众号唯一索引
                db.beginTransaction();
                try {
                    try {
                        db.execSQL(IDX_PUB_ACCOUNT_UNIQUE);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Rebuilds the recentchats unique index by dropping it and recreating it from
            // IDX_RECENTCHAT_UNIQUE. If the drop fails, the recreate is skipped.
            case DATABASE_VERSION_160822:
                //重建最近联系人唯一索引
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("DROP INDEX idx_recentchat_unique");
                        db.execSQL(IDX_RECENTCHAT_UNIQUE);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds SESSION_VERSION to recentchats and then fills it from the latest message each
            // recent chat points to.
            case DATABASE_VERSION_160824:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE recentchats ADD SESSION_VERSION INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Left join on pid, so every recentchats row comes back. Rows with no matching
                // chats message yield nulls for the chats columns.
                String lustMessageTable = "recentchats left join chats"
                        + " on (" + TableConst.tableColumn("recentchats", "pid") + " ="
                        + TableConst.tableColumn("chats", "pid") + " )";
                SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
                // This array is passed as the query projection. The two columns read are the chats
                // SESSION_VERSION and pid.
                String[] selectionArgs = new String[]{
                        TableConst.tableColumn("chats", "SESSION_VERSION"),
                        TableConst.tableColumn("chats", "pid"),
                };
                sqLiteQueryBuilder.setTables(lustMessageTable);
                // There is no selection, grouping or ordering, so the query reads every row of the
                // join once.
                Cursor lastMsgs = sqLiteQueryBuilder.query(db, selectionArgs, null, null, null, null, null);

                //更新
                ContentValues recentChat = new ContentValues();
                // The single ContentValues instance is reused. put replaces SESSION_VERSION on
                // each pass, so every update carries only the current row's value.
                while (lastMsgs.moveToNext()) {
                    recentChat.put("SESSION_VERSION", Long.valueOf(YMDbUtil.getLong(lastMsgs, "SESSION_VERSION")));
                    db.update("recentchats", recentChat, "pid=?", new String[]{YMDbUtil.getString(lastMsgs, "pid")});
                }
                // The cursor is closed here, and the updates above ran outside any explicit
                // transaction.
                lastMsgs.close();
            // Adds the pinyin name columns and then starts a thread to fill them. The thread also
            // refreshes KEYINFO for pubaccountchat messages.
            case DATABASE_VERSION_160909:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD GROUP_NAME_PINYIN TEXT");
                        db.execSQL("ALTER TABLE pub_account ADD PUBACCOUNT_NAME_PINYIN TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Runs after the step's transaction has ended and is not joined. Later cases run
                // while it is still working on the same db.
                Thread pyThread = new Thread() {
                    @Override
                    public void run() {
                        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                        queryBuilder.setTables("pub_account");
                        // Used as the projection: only the name and the account_id key are read.
                        String[] selectionArgs = {
                                "name",
                                "account_id"
                        };
                        Cursor pubAccs = queryBuilder.query(db, selectionArgs, null, null, null, null, null);
                        ContentValues cv = new ContentValues();
                        while (pubAccs.moveToNext()) {
                            String pubAccName = YMDbUtil.getString(pubAccs, "name");
                            // An empty or null name stores an empty string. Any other name stores
                            // the result of PinYinUtil.getSelling, and rows are matched on
                            // account_id.
                            cv.put("PUBACCOUNT_NAME_PINYIN", TextUtils.isEmpty(pubAccName) ? "" : PinYinUtil.getSelling(pubAccName));
                            db.update("pub_account", cv, "account_id=?", new String[]{YMDbUtil.getString(pubAccs, "account_id")});
                        }
                        pubAccs.close();
                        // Clearing is required because the chatgroups updates reuse cv. A leftover
                        // PUBACCOUNT_NAME_PINYIN key would otherwise be written into chatgroups, a
                        // column that table does not have.
                        cv.clear();

                        queryBuilder.setTables("chatgroups");
                        String[] selectionArgs2 = {
                                "chat_group_name",
                                "chat_group_id",
                        };
                        Cursor groups = queryBuilder.query(db, selectionArgs2, null, null, null, null, null);

                        while (groups.moveToNext()) {
                            String groupName = YMDbUtil.getString(groups, "chat_group_name");
                            // The same rule applies to groups: an empty name stores an empty
                            // string, and rows are matched on chat_group_id.
                            cv.put("GROUP_NAME_PINYIN", TextUtils.isEmpty(groupName) ? "" : PinYinUtil.getSelling(groupName));
                            db.update("chatgroups", cv, "chat_group_id=?", new String[]{YMDbUtil.getString(groups, "chat_group_id")});
                        }
                        groups.close();
                        cv.clear();

                        queryBuilder.setTables("chats");
                        // Selects only messages whose chat_type is pubaccountchat, reading the
                        // full message column set.
                        Cursor pubAccountChats = queryBuilder.query(db, MessageDBTable.ALL_COLUMNS, "chat_type " +
                                "=?", new String[]{"pubaccountchat"}, null, null, null);

                        while (pubAccountChats.moveToNext()) {
                            try {
                                YYMessage msg = new YYMessage(pubAccountChats);
                                // KEYINFO takes the content of the ESN source data in the parsed
                                // chat content. If any part of that chain throws, the message is
                                // skipped and the loop moves on to the next row.
                                cv.put("KEYINFO", msg.getChatContent().getEsnSrcData().getContent());
                                db.update("chats", cv, "pid=?", new String[]{msg.getPid()});
                            } catch (Exception e) {
                                //更新失败
                            }
                        }
                        pubAccountChats.close();
                    }
                };
                // Started without join, so the switch falls into the next case immediately.
                pyThread.start();
            case DATABASE_VERSION_160922:
                Thread esCSThread = new Thread() {
                    @Override
                    public void run() {

                        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
                        queryBuilder.setTables("chats");
                        ContentValues cv = new ContentValues();

                        Cursor chats = queryBuilder.query(db, MessageDBTable.ALL_COLUMNS, null, null, null, null, null);

                        while (chats.moveToNext()) {

                            try {
                                YYMessage msg = new YYMessage(chats);
                                db.update("chats", cv, "pid=?", new String[]{msg.getPid()});
                            } catch (Exception e) {
                                //更新失败
                            }
                        }
                        chats.close();
                    }
                };
                esCSThread.start();
            // Adds the announcement text, creator and creation timestamp columns to chatgroups.
            case DATABASE_VERSION_161017:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD ANNOUNCEMENT TEXT");
                        db.execSQL("ALTER TABLE chatgroups ADD ANNOUNCEMENT_CREATOR TEXT");
                        db.execSQL("ALTER TABLE chatgroups ADD ANNOUNCEMENT_CREATE_TS INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the collect-to-assistant flag to chat_group_extra and the matching flag to
            // recentchats.
            case DATABASE_VERSION_170216:
                db.beginTransaction();
                try {
                    try {
                        //chat_group_extra增加字段 将群消息加入会话
                        db.execSQL("ALTER TABLE chat_group_extra ADD collect_to_assistant INTEGER");
                        db.execSQL("ALTER TABLE recentchats ADD is_collect_to_assistant INTEGER");
                    } catch (Exception e2) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds SAFE_MODE to chatgroups.
            case DATABASE_VERSION_170307:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD SAFE_MODE INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds two session version markers to recentchats and messageModel to pubaccout_menu.
            // The menu column is added only if both recentchats ALTERs succeed.
            case DATABASE_VERSION_170328:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE recentchats ADD last_at_session_version INTEGER");
                        db.execSQL("ALTER TABLE recentchats ADD last_readed_session_version INTEGER");
                        db.execSQL("ALTER TABLE pubaccout_menu ADD messageModel INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the admin assignment time column to members.
            case DATABASE_VERSION_170411:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE members ADD assign_admin_time INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds ACTIVE_TS to chatgroups.
            case DATABASE_VERSION_170424:
                db.beginTransaction();
                try {
                    try {
                        //添加活跃时间字段
                        db.execSQL("ALTER TABLE chatgroups ADD ACTIVE_TS INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the ts column to chatgroups.
            case DATABASE_VERSION_170509:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD ts INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds businessId to pub_account.
            case DATABASE_VERSION_170511:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE pub_account ADD businessId TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates muc_read_state, which caches read counts per packet and group.
            case DATABASE_VERSION_170608:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL(TABLE_CREATE_MUC_MESSAGE_READSTATE);

                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates combine_message with its unique index on (pid, id, user_id).
            case DATABASE_VERSION_170613:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL(TABLE_CREATE_COMBINE_MESSAGE);
                        db.execSQL(IDX_COMBINE_MESSAGE_UNIQUE);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds roster_remark to rosters, a column that rosters rebuilt in the 150514 step
            // already has.
            case DATABASE_VERSION_170718:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE rosters ADD roster_remark TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170803:
                db.beginTransaction();
                try {
                    try {
                        //添加todo 本地缓存表
                        db.execSQL(TABLE_CREATE_TODO_CENTER);
                        db.execSQL(IDX_TODO_UNIQUE);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates message_app_extra with its unique index, then adds app_key to chats and
            // recentchats. All four statements share one inner try.
            case DATABASE_VERSION_170808:
                db.beginTransaction();
                try {
                    try {
                        //添加app extra信息缓存表
                        db.execSQL(TABLE_CREATE_MESSAGE_APP_EXTRAS);
                        db.execSQL(IDX_MESSAGE_APP_UNIQUE);
                        //添加当前消息appKey值的字段
                        db.execSQL("ALTER TABLE chats ADD app_key TEXT");
                        db.execSQL("ALTER TABLE recentchats ADD app_key TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_170812:
                //添加todo businessData缓存字段
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE todo_center ADD businessData TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds ts to rosters.
            case DATABASE_VERSION_170824:
                //添加联系人时间戳
                db.beginTransaction();
                try {
                    try {
                        //添加联系人时间戳
                        db.execSQL("ALTER TABLE rosters ADD ts INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_171011:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE todo_center ADD readStatus INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds max_member_count to chatgroups.
            case DATABASE_VERSION_171109:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD max_member_count INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds revoke_user_id to both chats and recentchats.
            case DATABASE_VERSION_180327:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chats ADD revoke_user_id TEXT");
                        db.execSQL("ALTER TABLE recentchats ADD revoke_user_id TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds the at-all and banned flags to chatgroups and creates the banned black list and
            // white list tables.
            case DATABASE_VERSION_180507:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD MEMBER_ATALL INTEGER");
                        db.execSQL("ALTER TABLE chatgroups ADD BANNED INTEGER");
                        db.execSQL(TABLE_CREATE_BANNED_BLACK_LISTB);
                        db.execSQL(TABLE_CREATE_BANNED_WHITE_LISTB);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            // Drops the unique message index if it exists and adds two non-unique lookup indexes
            // on chats. Errors are printed rather than silently ignored.
            case DATABASE_VERSION_180510:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("DROP INDEX IF EXISTS idx_message_unique ");
                        db.execSQL(IDX_MESSAGE_SELFID_AND_CHAT_ID);
                        db.execSQL(IDX_MESSAGE_PACKET_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            case DATABASE_VERSION_180830:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chats ADD notify_id TEXT");
                        db.execSQL("ALTER TABLE todo_center ADD templateId TEXT");
                        db.execSQL("ALTER TABLE todo_center ADD i18n_data TEXT");
                        // 建立消息模板表
                        db.execSQL(TABLE_CREATE_MESSAGE_TEMPLATE);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_181106:
                db.beginTransaction();
                try {
                    try {
                        // Keeps one row per (pid, self_id, opposite_id), namely the one with the
                        // highest _id. For example, rows with _id 5, 9 and 12 that share a triple
                        // leave only 12. This has to run first, or the unique index below fails on
                        // the duplicates.
                        final String DELETE_DUPLE_MESSAGE_SQL = "DELETE FROM chats WHERE _id"
                                + " NOT IN (SELECT MAX(_id) FROM chats GROUP BY "
                                + "pid,self_id,opposite_id)";
                        db.execSQL(DELETE_DUPLE_MESSAGE_SQL);

                        // Recreates idx_message_unique, this time as a unique index on (self_id,
                        // opposite_id, pid). The dedupe above guarantees it can be built.
                        db.execSQL(IDX_MESSAGE_UNIQUE);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Creates the emoticon and emoticon set tables, adds tab_id to chats, and creates the
            // MessageTab ORM table through the connection source.
            case DATABASE_VERSION_181109:
                db.beginTransaction();

                try {
                    try {
                        // 建立emoticon sets 表
                        db.execSQL(TABLE_CREATE_EMOTICONS);
                        db.execSQL(TABLE_CREATE_EMOTICON_SETS);
                        db.execSQL("ALTER TABLE chats ADD tab_id TEXT");
                        // 建立消息tab表
                        TableUtils.createTableIfNotExists(connectionSource, MessageTab.class);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds BACK_GROUND to chatgroups.
            case DATABASE_VERSION_190521:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chatgroups ADD BACK_GROUND TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds localPath to emoticon. The emoticon table created in the 181109 step already
            // contains it.
            case DATABASE_VERSION_190718:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE emoticon ADD localPath TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Adds no_remind to pub_account.
            case DATABASE_VERSION_190815:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE pub_account ADD no_remind INTEGER");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            case DATABASE_VERSION_191011:
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE todo_center ADD miniProgramUrl TEXT");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // Existing rows in chats take the DEFAULT 0 value for the new DELETED column.
            case DATABASE_VERSION_191109:
                // 添加删除标记
                db.beginTransaction();
                try {
                    try {
                        db.execSQL("ALTER TABLE chats ADD DELETED INTEGER DEFAULT 0 ");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

            // Creates the GroupTask ORM table if it does not already exist. A fresh database gets
            // the same table from onCreate.
            case DATABASE_VERSION_191210:
                db.beginTransaction();
                try {
                    try {
                        // 建立消息group task
                        TableUtils.createTableIfNotExists(connectionSource, GroupTask.class);
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // The two labels share a body that adds NICK_NAME to members. A database stored at the
            // value 81 or 82 starts here and falls into the next case.
            case DATABASE_VERSION_200623:
            case DATABASE_VERSION_210412:
                db.beginTransaction();
                try {
                    try {
                        // 添加群成员昵称
                        db.execSQL("ALTER TABLE members ADD NICK_NAME TEXT ");
                    } catch (Exception e) {
                        //已执行过
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            // The last step, reached by falling through. It adds PRIVATE_MODE with DEFAULT 0 and
            // logs both the statement and any failure message.
            case DATABASE_VERSION_210323:
                //隐私群
                YYIMLogger.i("jdoe sqlite", "DATABASE_VERSION_210323");

                db.beginTransaction();
                try {
                    try {
                        // The builder produces exactly the statement ALTER TABLE chatgroups ADD
                        // PRIVATE_MODE INTEGER DEFAULT 0, which is logged before it runs.
                        StringBuilder sb = new StringBuilder();
                        sb.append("ALTER TABLE ")
                                .append("chatgroups")
                                .append(" ADD ")
                                .append("PRIVATE_MODE")
                                .append(" INTEGER DEFAULT 0");
                        YYIMLogger.i("jdoe sqlite", sb.toString());

                        db.execSQL(sb.toString());
                    } catch (Exception e) {
                        //已执行过
                        YYIMLogger.i("jdoe sqlite", e.getLocalizedMessage());
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // The only break in the chain. Every case above falls into this point, and any new
                // step must be inserted before it.
                break;

            // Matches stored versions of 0 or below and any value above 83. Such databases receive
            // only the YYIMDBHandler upgrade.
            default:
                break;
        }
    }

    /******************
     * table create 语句
     ***********************/

    /**
     * 用户表
     */
    public static final String TABLE_CREATE_USERS = "CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT,jid TEXT,fn TEXT,org_name TEXT,org_unit TEXT,desc TEXT,title TEXT,gender TEXT,address TEXT,job_num TEXT,email TEXT,date INTEGER,org_id TEXT,phone TEXT,telphone TEXT,avatar TEXT);";

    /**
     * 用户表唯一索引
     */
    public static final String IDX_USER_UNIQUE = "CREATE UNIQUE INDEX idx_user_unique ON users (jid);";

    /**
     * 联系人表
     */
    public static final String TABLE_CREATE_ROSTERS = "CREATE TABLE rosters (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_jid TEXT,jid TEXT,alias TEXT, ts INTEGER,android_state INTEGER, groups TEXT, roster_remark TEXT, ios_state INTEGER, web_state INTEGER, desk_state INTEGER, subscription INTEGER, type INTEGER, photo TEXT);";

    /**
     * 联系人表唯一索引
     */
    public static final String IDX_ROSTER_UNIQUE = "CREATE UNIQUE INDEX idx_roster_unique ON rosters (user_jid,jid);";

    /**
     * 联系人邀请表
     */
    public static final String TABLE_CREATE_ROSTER_INVITE = "CREATE TABLE rosterinvite (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,roster_id TEXT,data INTEGER,state INTEGER);";

    /**
     * 消息表
     */
    public static final String TABLE_CREATE_CHATS = "CREATE TABLE chats (_id INTEGER PRIMARY KEY AUTOINCREMENT,pid TEXT,self_id TEXT,group_chat_id TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,res_status INTEGER,specific_status INTEGER,type INTEGER,res_local TEXT,res_thumb_local TEXT,res_original_local TEXT,chat_type TEXT,app_key TEXT,res TEXT,UUID TEXT,ISAT INTEGER,esn_pending_state INTEGER,COMMON_VERSION INTEGER,BIG_GROUP_VERSION INTEGER,CUSTOM_CONTENT_TYPE INTEGER,KEYINFO TEXT, SESSION_VERSION INTEGER,date INTEGER,revoke_user_id TEXT,notify_id TEXT,tab_id TEXT, DELETED INTEGER DEFAULT 0 );";

    /**
     * 消息扩展表
     */
    public static final String TABLE_CREATE_MESSAGE_APP_EXTRAS = "CREATE TABLE message_app_extra (_id INTEGER PRIMARY KEY AUTOINCREMENT, ts INTEGER, appKey TEXT, userId TEXT, appName TEXT, appIcon TEXT);";
    /**
     * Enforces one message_app_extra row per (userId, appKey). Created in the 170808 step.
     */
    public static final String IDX_MESSAGE_APP_UNIQUE = "CREATE UNIQUE INDEX idx_message_app_unique ON message_app_extra (userId,appKey);";

    /**
     * 消息表索引
     */
    public static final String IDX_MESSAGE_UNIQUE = "CREATE UNIQUE INDEX idx_message_unique ON chats (self_id,opposite_id,pid);";

    /**
     * Non-unique index on chats pid, created in the 180510 step to speed up lookups by pid.
     */
    public static final String IDX_MESSAGE_PACKET_ID = "CREATE INDEX idx_message_unique3 ON chats (pid);";
    /**
     * Non-unique index on chats (self_id, group_chat_id), created in the 180510 step.
     */
    public static final String IDX_MESSAGE_SELFID_AND_CHAT_ID = "CREATE INDEX idx_message_unique2 ON chats (self_id,group_chat_id);";

    /**
     * 文件Table
     */
    public static final String TABLE_CREATE_FILES = "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT,file_name TEXT,file_path TEXT,file_size INTEGER,file_url TEXT,jid TEXT,opposite_jid TEXT,direction INTEGER,file_extension TEXT,date INTEGER);";

    /**
     * 架构表
     */
    public static final String TABLE_CREATE_STRUCTS = "CREATE TABLE structs (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,id TEXT,name TEXT,is_user TEXT,pid TEXT,photo TEXT,email TEXT,is_leaf TEXT);";

    /**
     * 群成员表
     */
    public static final String TABLE_CREATE_MEMBERS = "CREATE TABLE members (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, name TEXT, photo TEXT, user_id TEXT, JOIN_DATE TEXT, affiliation INTEGER, assign_admin_time INTEGER, chat_group_id TEXT, NICK_NAME TEXT);";

    /**
     * Unique index over (id, chat_group_id, user_id), so the same member can appear in several
     * groups but only once per group and owner.
     */
    public static final String IDX_MEMBER_UNIQUE = "CREATE UNIQUE INDEX idx_member_unique ON members (id,chat_group_id,user_id);";

    /**
     * 聊天群表
     */
    public static final String TABLE_CREATE_CHATGROUPS = "CREATE TABLE chatgroups (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, chat_group_name TEXT, chat_group_type INTEGER, tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,GROUP_NAME_PINYIN TEXT,AVATAR TEXT,DESCRIPTION TEXT,MEMBER_COUNT INTEGER,ACTIVE_TS INTEGER,ts INTEGER,SAFE_MODE INTEGER,IS_SUPPER_CHATGROUP INTEGER,ANNOUNCEMENT TEXT,ANNOUNCEMENT_CREATOR TEXT,ANNOUNCEMENT_CREATE_TS INTEGER,max_member_count INTEGER,chat_group_id TEXT,BANNED INTEGER,MEMBER_ATALL INTEGER, BACK_GROUND TEXT, PRIVATE_MODE INTEGER);";
    /**
     * 聊天群唯一ID
     */
    public static final String IDX_CHATGROUP_UNIQUE = "CREATE UNIQUE INDEX idx_group_unique ON chatgroups (jid,chat_group_id);";

    /**
     * 最近联系人表
     */
    public static final String TABLE_CREATE_RECENTCHAT = "CREATE TABLE recentchats (_id INTEGER PRIMARY KEY AUTOINCREMENT,self_id TEXT,group_chat_id TEXT,app_key TEXT,opposite_id TEXT,direction INTEGER,message TEXT,status INTEGER,specific_status INTEGER,type INTEGER,chat_type TEXT,pid TEXT,ISAT INTEGER,newmsg_count INTEGER,is_top INTEGER,is_collect_to_assistant INTEGER,is_nodistub INTEGER,tag1 TEXT,tag2 TEXT,tag3 TEXT,tag4 TEXT,tag5 TEXT,CUSTOM_CONTENT_TYPE INTEGER,SESSION_VERSION INTEGER,last_at_session_version INTEGER,last_readed_session_version INTEGER,date INTEGER,revoke_user_id TEXT);";
    /**
     * 最近联系人表索引
     */
    public static final String IDX_RECENTCHAT_UNIQUE = "CREATE UNIQUE INDEX idx_recentchat_unique ON recentchats (self_id,group_chat_id);";

    /**
     * 单聊额外信息表
     */
    public static final String TABLE_CREATE_CHAT_EXTRA = "CREATE TABLE chat_extra (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,chat_id TEXT,chat_top INTEGER,chat_disturb INTEGER);";

    /**
     * 群聊额外信息表
     */
    public static final String TABLE_CREATE_CHAT_GROUP_EXTRA = "CREATE TABLE chat_group_extra (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,chat_id TEXT,chat_top INTEGER,chat_disturb INTEGER,collect_to_assistant INTEGER,show_member_name INTEGER);";

    /**
     * 订阅号信息表
     */
    public static final String TABLE_CREATE_PUB_ACCOUNT = "CREATE TABLE pub_account (_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,account_id TEXT,businessId TEXT,TYPE INTEGER,name TEXT,PUBACCOUNT_NAME_PINYIN TEXT,agroup TEXT,photo TEXT, no_remind INTEGER);";
    /**
     * 订阅号唯一ID
     */
    public static final String IDX_PUB_ACCOUNT_UNIQUE = "CREATE UNIQUE INDEX idx_pubaccount_unique ON pub_account (user_id,account_id);";

    /**
     * 订阅号菜单
     */
    public static final String TABLE_CREATE_PUBACCOUNT_MENU = "CREATE TABLE pubaccout_menu (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_id TEXT, menu_ts INTEGER, messageModel INTEGER, menu_info TEXT);";

    /**
     * 订阅号标签
     */
    public static final String TABLE_CREATE_PUBACCOUNT_TAG = "CREATE TABLE pubaccout_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, pubaccount_tag TEXT, account_id TEXT, user_id TEXT);";

    /**
     * 文件下载状态表
     */
    public static final String TABLE_CREATE_FILE_HTTP = "CREATE TABLE file_http (_id INTEGER PRIMARY KEY AUTOINCREMENT,ID TEXT,STATE INTEGER,MD5 TEXT);";

    /**
     * calendar对应表
     */
    public static final String TABLE_CREATE_CALENDAR_MAP = "CREATE TABLE calendar_map (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id TEXT, event_id INTEGER);";

    /**
     * 网络会议记录表
     */
    public static final String TABLE_CREATE_NETMEETING_RECORD = "CREATE TABLE netmeeting_record (channel_id TEXT,topic TEXT, CREATOR TEXT, chatgroup_id TEXT, type TEXT,operator TEXT,reservation TEXT,conference_type TEXT,create_time INTEGER,message_type INTEGER,plan_begin_time INTEGER,userId TEXT,reservation_state INTEGER,message_date INTEGER);";
    //创建网络会议唯一id
    public static final String IDX_NETMEETING_RECORD_UNIQUE = "CREATE UNIQUE INDEX idx_netmeeting_record_unique ON netmeeting_record (channel_id,userId);";


    /**
     * 未读数缓存表
     */
    public static final String TABLE_CREATE_MUC_MESSAGE_READSTATE = "CREATE TABLE muc_read_state (_id INTEGER PRIMARY KEY AUTOINCREMENT, packetId TEXT, chatGroupId TEXT, userid TEXT, readcount INTEGER, statRead INTEGER, occupantCount INTEGER);";

    /**
     * 消息云盘
     */
    public static final String TABLE_CREATE_CLOUD_FILE = "CREATE TABLE cloud_file (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            YYCloudFile.ID + " TEXT," +
            YYCloudFile.NAME + " TEXT," +
            YYCloudFile.SIZE + " INTEGER," +
            YYCloudFile.CREATOR + " TEXT," +
            YYCloudFile.DOWNLOADCOUNTS + " INTEGER," +
            YYCloudFile.CREATORDATE + " INTEGER," +
            YYCloudFile.PARENTDIRID + " TEXT," +
            YYCloudFile.PARENT_OWNER + " TEXT," +
            YYCloudFile.LOCAL_PATH + " TEXT," +
            YYCloudFile.UUID + " TEXT," +
            YYCloudFile.MODIFY_DATE + " INTEGER," +
            YYCloudFile.ISDIR + " INTEGER" +
            ");";


    /**
     * 聊天群标签表
     */
    public static final String TABLE_CREATE_CHATGROUP_TAG = "CREATE TABLE chatgroup_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, chat_group_id TEXT, jid TEXT, chatgroup_tag TEXT);";

    /**
     * 联系人标签表
     */
    public static final String TABLE_CREATE_ROSTER_TAG = "CREATE TABLE roster_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, user_jid TEXT, roster_tag TEXT);";

    /**
     * 用户标签表
     */
    public static final String TABLE_CREATE_USER_TAG = "CREATE TABLE user_tag (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_tag TEXT, jid TEXT);";

    /**
     * 黑名单
     */
    public static final String TABLE_CREATE_BANNED_BLACK_LISTB = "CREATE TABLE banned_black_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, member_id TEXT, chat_group_id TEXT, extra_field TEXT);";

    /**
     * 白名单
     */
    public static final String TABLE_CREATE_BANNED_WHITE_LISTB = "CREATE TABLE banned_white_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, member_id TEXT, chat_group_id TEXT, extra_field TEXT);";


    /**
     * 合并消息表
     */
    public static final String TABLE_CREATE_COMBINE_MESSAGE = "CREATE TABLE combine_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, pid TEXT, oppid TEXT, from_id TEXT, user_id TEXT, thumb_path TEXT, content TEXT, content_type INTEGER, dateline INTEGER, res_path TEXT);";

    /**
     * combine_message 唯一索引
     */
    public static final String IDX_COMBINE_MESSAGE_UNIQUE = "CREATE UNIQUE INDEX idx_combine_unique ON combine_message (pid,id,user_id);";


    /**
     *  待办缓存表
     */
    public static final String TABLE_CREATE_TODO_CENTER = "CREATE TABLE todo_center (_id INTEGER PRIMARY KEY AUTOINCREMENT, appIconUrl TEXT, appId TEXT, appName TEXT, businessKey TEXT, content TEXT, createTime INTEGER, deadline INTEGER, doneStatus INTEGER, todo_id INTEGER, url TEXT, memId TEXT, originMemId TEXT, businessData TEXT, qzId TEXT, title TEXT, typeName TEXT, updateTime INTEGER, readStatus INTEGER, userId TEXT, innerType TEXT,templateId TEXT, i18n_data TEXT, miniProgramUrl TEXT );";

    /**
     * todo 关联表唯一索引
     */
    public static final String IDX_TODO_UNIQUE = "CREATE UNIQUE INDEX idx_todo_center_unique ON todo_center (todo_id,userId);";



    /**
     * 消息模板表
     */
    public static final String TABLE_CREATE_MESSAGE_TEMPLATE = "CREATE TABLE message_template (_id INTEGER PRIMARY KEY AUTOINCREMENT,template_id TEXT,template_utime INTEGER,template_origin TEXT,template_type TEXT,template_cn TEXT,template_en TEXT,template_ctime INTEGER,template_category TEXT,template_tw TEXT);";


    /**
     * Emoticon table whose localPath column is also added by ALTER in the 190718 step. On
     * databases that received this full statement in the 181109 step, that ALTER fails and is
     * caught.
     */
    public static final String TABLE_CREATE_EMOTICONS = "CREATE TABLE emoticon (_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,name TEXT,albumId TEXT,userId TEXT,thumbImage TEXT,suffix TEXT,sequence INTEGER,originImage TEXT, localPath TEXT);";

    /**
     * Emoticon set table created together with the emoticon table in the 181109 step, inside the
     * same inner try.
     */
    public static final String TABLE_CREATE_EMOTICON_SETS = "CREATE TABLE emoticon_set (_id INTEGER PRIMARY KEY AUTOINCREMENT,albumId TEXT,thumbImage TEXT,name TEXT,couldUse INTEGER,descption TEXT,enable INTEGER,sequence INTEGER,download INTEGER,bannerImage TEXT,copyRight TEXT,declaration TEXT,extensionFiled TEXT,size INTEGER,url TEXT,packageName TEXT,userId TEXT);";
}
