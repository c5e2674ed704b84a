/*
 * Gathers the SQLite table names used across the IM storage layer as shared constants, plus a
 * helper that qualifies a column with its table for joined queries.
 */
package com.galnovex.sns.im.db.table;

/**
 * Abstract and holding only static members, so nothing here needs an instance.
 */
public abstract class TableConst {

    public static final String TABLE_NAME_RECENTCHAT = "recentchats";
    public static final String TABLE_NAME_MESSAGE_TAB = "message_tab";
    public static final String TABLE_NAME_CHATS = "chats";
    public static final String TABLE_NAME_MEMBERS = "members";
    public static final String TABLE_NAME_CHATGROUPS = "chatgroups";
    public static final String TABLE_NAME_STRUCTS = "structs";
    public static final String TABLE_NAME_USERS = "users";
    public static final String TABLE_NAME_PUB_ACCOUNT = "pub_account";
    /**
     * The string values, not the constant names, are what SQL sees; editing a value points every
     * query at a differently named table, and existing databases would no longer match.
     */
    public static final String TABLE_NAME_PUBACCOUNT_MENU = "pubaccout_menu";
    public static final String TABLE_NAME_CLOUND_FILE = "cloud_file";
    public static final String TABLE_NAME_NETMEETING_RECORD = "netmeeting_record";
    public static final String TABLE_NAME_FILES = "files";
    public static final String TABLE_NAME_ROSTERS = "rosters";
    public static final String TABLE_NAME_ROSTER_TAG = "roster_tag";
    public static final String TABLE_NAME_PUBACCOUNT_TAG = "pubaccout_tag";
    public static final String TABLE_NAME_USER_TAG = "user_tag";
    public static final String TABLE_NAME_EMOTICON_SET = "emoticon_set";
    public static final String TABLE_NAME_EMOTICON = "emoticon";

    public static final String TABLE_NAME_BANNED_WHITE_LIST = "banned_white_list";
    public static final String TABLE_NAME_BANNED_BLACK_LIST = "banned_black_list";
    public static final String TABLE_NAME_MESSAGE_TEMPLATE = "message_template";
    public static final String TABLE_NAME_CHATGROUP_TAG = "chatgroup_tag";
    public static final String TABLE_NAME_ROSTER_INVITE = "rosterinvite";
    public static final String TABLE_NAME_CHAT_EXTRA = "chat_extra";
    public static final String TABLE_NAME_CHAT_GROUP_EXTRA = "chat_group_extra";
    public static final String TABLE_NAME_COMBINE_MESSAGE = "combine_message";
    public static final String TABLE_NAME_MESSAGE_APP_EXTRA = "message_app_extra";
    public static final String TABLE_NAME_TODO_CENTER ="todo_center";

    // 日程表
    public static final String TABLE_NAME_CALENDAR_MAP = "calendar_map";
    // 通信录任务
    public static final String TABLE_NAME_GROUP_TASK = "group_task";
    //http文件表
    public static final String TABLE_NAME_FILE_HTTP = "file_http";
    // 群组最新消息读取记录
    public static final String TABLE_NAME_MUC_READ_STATE = "muc_read_state";


    /**
     * Joins the two names with a dot, e.g. tableColumn("chats", "id") gives "chats.id"; neither
     * argument is checked or quoted, so a null argument becomes the text "null".
     */
    public static String tableColumn(String tableName, String columnName) {
        return tableName + "." + columnName;
    }
}
