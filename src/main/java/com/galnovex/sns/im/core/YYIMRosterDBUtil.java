/*
 * Stores and reads the signed-in user's contacts and their group tags through YYIMDBHandler, keyed
 * by the full jid of both the contact and the current user from YYIMSessionManager. The write
 * paths upsert or delete roster rows, keep each contact's tag rows in step by deleting and
 * re-inserting them, and then fire one YYIMDBNotifier event per batch. The read paths build
 * selections over the rosters, roster-tag and recent-message tables, map each cursor row into an
 * entity, and use addRosterTag to attach the tags. Every query closes its cursor in a finally
 * block, so a failure while reading rows still releases it.
 */
package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterTagDBTable;
import com.galnovex.sns.im.db.table.TableConst;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static-only helper; all methods scope their rows to the current session user, so they only
 * return meaningful data after a user id is set.
 */
public class YYIMRosterDBUtil {


    /**
     * 更新联系人
     *
     * @param rosters 联系人列表
     */
    public static void bulkUpdateRosters(List<YYRoster> rosters) {
        // Each roster is handled on its own: look for an existing row, update or insert it, then
        // rebuild its tags.
        for (YYRoster roster : rosters) {
            Cursor c = null;
            try {
                // The existence check matches both the contact and the current user, because the
                // same contact can appear under several local users.
                c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, "jid=? and user_jid=?", new String[]{JUMPHelper.getFullId(roster.getRosterId()), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())}, null);
                if (c.moveToFirst()) {
                    ContentValues values = roster.toContentValues();
                    // On update, the presence state columns and ts are dropped from the values, so
                    // the stored device states and timestamp survive a roster refresh; an insert
                    // writes them all.
                    values.remove("android_state");
                    values.remove("web_state");
                    values.remove("ios_state");
                    values.remove("desk_state");
                    values.remove("ts");
                    YYIMDBHandler.getInstance().update(RosterDBTable.CONTENT_URI, values, "jid=? and user_jid=?", new String[]{JUMPHelper.getFullId(roster.getRosterId()), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
                } else {
                    YYIMDBHandler.getInstance().insert(RosterDBTable.CONTENT_URI, roster.toContentValues());
                }
                // 更新联系人分组
                delRosterTag(roster.getRosterId());
                for (String tag : roster.getTags()) {
                    addRotsterTag(roster.getRosterId(), tag);
                }
            } finally {
                if (c != null) {
                    // Closed per iteration, so a long batch never holds more than one cursor open.
                    c.close();
                }
            }
        }
        // Listeners are notified once for the whole batch, after every row and tag is written.
        YYIMDBNotifier.getInstance().notifyRoster();
    }

    /**
     * 获取联系人的状态
     *
     * @param jids 联系人jid列表
     */
    public static Map<String, YYRoster> getFriendShip(List<String> jids) {
        Cursor c = null;
        StringBuilder builder = null;
        if (jids == null || jids.isEmpty()) {
            return null;
        }
        builder = new StringBuilder();
        for (String jid : jids) {
            // Empty ids are skipped so they add no empty literal to the IN list.
            if (TextUtils.isEmpty(jid)) {
                continue;
            }
            // Each full id becomes a SQL string literal with embedded single quotes doubled; for
            // ids x and y'z the builder holds 'full(x)', 'full(y''z)', with a trailing separator.
            builder.append("'").append(String.valueOf(JUMPHelper.getFullId(jid)).replace("'", "''")).append("'").append(", ");
        }
        String jidsString = "";
        if (builder.length() > 1) {
            // Deletes the last two characters, the trailing comma and space left by the loop.
            jidsString = builder.replace(builder.length() - 2, builder.length(), "").toString();
        }

        Map<String, YYRoster> relations = new HashMap<>();
        try {
            String[] COLUMNS = {
                    "user_jid",
                    "jid",
                    "type",
                    "subscription",

            };
            // The current user is bound as an argument while the contact ids are inlined into the
            // IN clause; rows are ordered by user_jid.
            c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, COLUMNS, TableConst.tableColumn("rosters", "user_jid") + "=? and " + TableConst.tableColumn("rosters", "jid") + " in ( " + jidsString + " ) ", new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())}, TableConst.tableColumn("rosters", "user_jid"));
            while (c.moveToNext()) {
                try {
                    YYRoster roster = new YYRoster();
                    roster.setUserId(JUMPHelper.getBareId(YMDbUtil.getString(c, "user_jid")));
                    roster.setRosterId(JUMPHelper.getBareId(YMDbUtil.getString(c, "jid")));
                    roster.setSubscription(YMDbUtil.getInt(c, "subscription"));
                    roster.setType(YMDbUtil.getInt(c, "type"));
                    // Keyed by the bare id, so two rows that reduce to the same bare id leave only
                    // the later one in the map.
                    relations.put(roster.getRosterId(), roster);
                } catch (Exception ex) {
                    // A row that fails to convert is logged and skipped; the remaining rows are
                    // still read.
                    Log.e("getFriendShip", ex.getMessage());
                    ex.printStackTrace();
                }

            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return relations;
    }

    /**
     * 删除联系人的分组
     *
     * @param jid 联系人jid
     */
    public static void delRosterTag(String jid) {
        // Removes every tag of the contact for the current user; bulkUpdateRosters and
        // deleteRosters call it before re-adding or dropping the contact.
        YYIMDBHandler.getInstance().delete(RosterTagDBTable.CONTENT_URI, "jid =? and user_jid =?", new String[]{JUMPHelper.getFullId(jid), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
    }

    /**
     * 删除联系人的分组
     *
     * @param jid 联系人jid
     * @param tag 分组
     */
    public static void delRosterTag(String jid, String tag) {
        // Removes only the one tag row matching contact, current user and tag name.
        YYIMDBHandler.getInstance().delete(RosterTagDBTable.CONTENT_URI, "jid =? and user_jid =? and roster_tag =?", new String[]{JUMPHelper.getFullId(jid), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), tag});
    }

    /**
     * 生成联系人分组对象
     *
     * @param rosterId 联系人jid
     * @param tag      分组
     */
    private static ContentValues buildRosterTagDbValue(String rosterId, String tag) {
        // Both jids are stored in full form, matching the full ids used by the tag deletes and by
        // addRosterTag.
        ContentValues values = new ContentValues();
        values.put("jid", JUMPHelper.getFullId(rosterId));
        values.put("roster_tag", tag);
        values.put("user_jid", JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()));
        return values;
    }

    /**
     * 添加联系人到分组
     *
     * @param jid 联系人jid
     * @param tag 分组
     */
    public static void addRotsterTag(String jid, String tag) {
        // Plain insert with no existence check, so the same tag can be stored twice unless the
        // caller clears the tags first.
        YYIMDBHandler.getInstance().insert(RosterTagDBTable.CONTENT_URI, buildRosterTagDbValue(jid, tag));
    }

    static List<YYRoster> queryRostersContainAsk() {
        //查询 subscription 为1 或者 type 为1 的联系人
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }
        Cursor c = null;
        List<YYRoster> rosters = new ArrayList<>();
        try {
            // Matches rows where either subscription or type equals 1, sorted by alias, each with
            // its tags loaded.
            c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, TableConst.tableColumn("rosters", "user_jid") + "=? and (" + TableConst.tableColumn("rosters", "subscription") + " =? or " + TableConst.tableColumn("rosters", "type") + " = ?)", new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(1), String.valueOf(1)}, TableConst.tableColumn("rosters", "alias"));
            while (c.moveToNext()) {
                YYRoster roster = new YYRoster(c);
                addRosterTag(roster);
                rosters.add(roster);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rosters;
    }

    /**
     * 删除联系人
     *
     * @param rosterIds 联系人jids
     */
    public static void deleteRosters(List<String> rosterIds) {
        // Each contact's roster row and tag rows are deleted one by one; a missing contact simply
        // deletes nothing.
        for (String rosterId : rosterIds) {
            YYIMDBHandler.getInstance().delete(RosterDBTable.CONTENT_URI, "jid=? and user_jid=?", new String[]{JUMPHelper.getFullId(rosterId), JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId())});
            delRosterTag(rosterId);
        }
        // One deletion event carries the whole input list, including ids that had no row.
        YYIMDBNotifier.getInstance().notifyRotserDel(rosterIds);
    }


    /**
     * Returns the current user's recent one-to-one conversations, newest first, or an empty list
     * when no user is signed in.
     */
    static List<YYRecentChat> queryRecentRosters() {
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }
        String selfId = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor c = null;
        List<YYRecentChat> ryRecentChats = new ArrayList<>();
        try {
            // Only rows whose chat_type is chat are read, so other conversation kinds are left
            // out.
            c = YYIMDBHandler.getInstance().query(RecentMessageDBTable.CONTENT_URI, RecentMessageDBTable.ALL_COLUMNS, "self_id =? and chat_type =?", new String[]{selfId, "chat"}, "date DESC");
            while (c.moveToNext()) {
                YYRecentChat chat = new YYRecentChat(c);
                ryRecentChats.add(chat);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return ryRecentChats;
    }

    /**
     * Wraps the single keyword in a list; a null keyword becomes the text null through
     * String.valueOf in the list version.
     */
    static List<YYRoster> queryRostersByKey(String keyword, int top) {
        List<String> keywords = new ArrayList<>();
        keywords.add(keyword);
        return queryRostersByKey(keywords, top);
    }

    /**
     * 根据指定的关键字查询联系人
     *
     * @param keywords 关键字列表
     * @param top      最多返回条数，不大于0时不限制
     */
    static List<YYRoster> queryRostersByKey(List<String> keywords, int top) {
        // An anonymous session reads rows stored under a fixed anonymous jid instead of the
        // session user's jid.
        String userJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            userJid = "anonymousUserId/ANONYMOUS";
        }
        Cursor c = null;
        List<YYRoster> rosters = new ArrayList<>();
        try {
            StringBuilder builder = new StringBuilder("");
            String where = "";
            //别名模糊查询条件
            for (int i = 0; i < keywords.size(); i++) {
                // String.valueOf turns a null entry into the text null instead of failing.
                String keyword = String.valueOf(keywords.get(i));
                // Keywords sit inside a double-quoted LIKE pattern, so double quotes are
                // doubled.
                keyword = keyword.replace("\"", "\"\"");
                // The first keyword opens the group with and ( , later ones join with or, and the
                // last closes it; for keywords ab and c the clause becomes and ( alias like "%ab%"
                // or alias like "%c%" ).
                if (i == 0) {
                    builder.append(" and ( ");
                } else {
                    builder.append(" or ");
                }
                builder.append(TableConst.tableColumn("rosters", "alias") + " like \"%" + keyword + "%\"  ");
                if (i == keywords.size() - 1) {
                    builder.append(" ) ");
                }
            }
            // An empty keyword list leaves the clause empty, so every roster of the user is
            // returned.
            if (builder.length() > 0) {
                where = builder.toString();
            }
            if (top > 0) {
                // The limit is appended to the sort argument; with top 5 it reads alias limit 0 ,
                // 5, which returns the first five rows by alias.
                c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, TableConst.tableColumn("rosters", "user_jid") + " =? " + where, new String[]{userJid}, TableConst.tableColumn("rosters", "alias") + " limit " + String.valueOf(0) + " , " + String.valueOf(top));
            } else {
                c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, TableConst.tableColumn("rosters", "user_jid") + " =? " + where, new String[]{userJid}, TableConst.tableColumn("rosters", "alias"));
            }
            while (c.moveToNext()) {
                // Each matched roster gets its tags from a separate query, one per row.
                YYRoster roster = new YYRoster(c);
                addRosterTag(roster);
                rosters.add(roster);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rosters;
    }

    /**
     * 根据指定的关键字查询好友
     *
     * @param keywords 关键字列表
     * @param top      最多返回条数，不大于0时不限制
     */
    static List<YYRoster> queryFriendsByKey(List<String> keywords, int top) {
        // Same keyword search as queryRostersByKey, limited to rows whose subscription is 1.
        String userJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            userJid = "anonymousUserId/ANONYMOUS";
        }
        Cursor c = null;
        List<YYRoster> rosters = new ArrayList<>();
        try {
            StringBuilder builder = new StringBuilder("");
            String where = "";
            //别名模糊查询条件
            for (int i = 0; i < keywords.size(); i++) {
                String keyword = keywords.get(i);
                // Null or empty keywords are skipped here, unlike queryRostersByKey, so they never
                // become a match-all pattern.
                if (TextUtils.isEmpty(keyword)) {
                    continue;
                }
                keyword = keyword.replace("\"", "\"\"");
                // The group is opened by whichever keyword is appended first, since skipped
                // entries make the index unreliable.
                if (builder.length() == 0) {
                    builder.append(" and ( ");
                } else {
                    builder.append(" or ");
                }
                builder.append(TableConst.tableColumn("rosters", "alias") + " like \"%" + keyword + "%\"  ");
            }
            // The closing parenthesis goes on only after the loop, once at least one keyword has
            // been appended; if none were, no keyword filter is applied.
            if (builder.length() > 0) {
                builder.append(" ) ");
                where = builder.toString();
            }

            if (top > 0) {
                // The subscription filter is added after the keyword group, so with no keywords it
                // still applies; top above zero limits rows the same way as in queryRostersByKey.
                c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, TableConst.tableColumn("rosters", "user_jid") + " =? " + where + " and " + TableConst.tableColumn("rosters", "subscription") + " =?", new String[]{userJid, String.valueOf(1)}, TableConst.tableColumn("rosters", "alias") + " limit " + String.valueOf(0) + " , " + String.valueOf(top));
            } else {
                c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, TableConst.tableColumn("rosters", "user_jid") + " =? " + where + " and " + TableConst.tableColumn("rosters", "subscription") + " =?", new String[]{userJid, String.valueOf(1)}, TableConst.tableColumn("rosters", "alias"));
            }
            while (c.moveToNext()) {
                YYRoster roster = new YYRoster(c);
                addRosterTag(roster);
                rosters.add(roster);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rosters;
    }

    /**
     * 获取被申请和收到申请的联系人列表
     */
    static List<YYRoster> queryRosterInvites() {
        // With no signed-in user an empty list is returned and no query runs.
        if (TextUtils.isEmpty(YYIMSessionManager.getInstance().getUserId())) {
            return new ArrayList<>();
        }
        Cursor c = null;
        List<YYRoster> rosters = new ArrayList<>();
        try {
            // Selects rows where subscription and type are both 0, sorted by alias, each with its
            // tags loaded.
            c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, TableConst.tableColumn("rosters", "user_jid") + "=? and " + TableConst.tableColumn("rosters", "subscription") + " =? and " + TableConst.tableColumn("rosters", "type") + " = ?", new String[]{JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId()), String.valueOf(0), String.valueOf(0)}, TableConst.tableColumn("rosters", "alias"));
            while (c.moveToNext()) {
                YYRoster roster = new YYRoster(c);
                addRosterTag(roster);
                rosters.add(roster);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return rosters;
    }

    /**
     * 获取被申请和收到的联系人申请总数
     */
    static int queryRosterInviteCount() {
        // Counts the rows matched by queryRosterInvites, without reading the rows themselves.
        String userJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor c = null;
        int totalCount = 0;
        try {
            c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, "user_jid=? and subscription =? and type = ?", new String[]{userJid, String.valueOf(0), String.valueOf(0)}, "alias");
            // getCount is the size of the whole result, so only the first move is needed; with no
            // rows the count stays 0.
            if (c.moveToNext()) {
                totalCount = c.getCount();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return totalCount;
    }

    /**
     * 获取被申请和收到申请的联系人总数（指定时间点之后）
     *
     * @param date 指定时间点毫秒值
     */
    static Pair<Integer, YYRoster> queryRosterInviteCount(long date) {
        // Returns the count of rows with subscription 0, type 0 and ts above date, paired with the
        // newest such roster.
        String userJid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        Cursor c = null;
        Pair<Integer, YYRoster> value = null;
        try {
            // Sorting by ts DESC puts the newest matching row first; with date 0 every matching
            // row whose ts is above zero is counted.
            c = YYIMDBHandler.getInstance().query(RosterDBTable.CONTENT_URI, RosterDBTable.ALL_COLUMNS, "user_jid=? and subscription =? and type = ? and ts >?", new String[]{userJid, String.valueOf(0), String.valueOf(0), String.valueOf(date)}, "ts DESC");
            if (c.moveToNext()) {
                int totalCount = c.getCount();
                // The roster is built from the first row only and has no tags loaded.
                value = new Pair<>(totalCount, new YYRoster(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        if (value == null) {
            // With no match the pair is 0 and null, so callers never get a null pair.
            value = new Pair<>(0, null);
        }
        return value;
    }

    /**
     * 查询联系人的分组并设置到联系人上
     *
     * @param roster 联系人
     */
    public static void addRosterTag(YYRoster roster) {
        Cursor c = null;
        try {
            // The lookup uses the roster's own user id, not the session user, and returns tags
            // sorted by name.
            c = YYIMDBHandler.getInstance().query(RosterTagDBTable.CONTENT_URI, RosterTagDBTable.REQUIRED_COLUMNS, "jid =? and user_jid =?", new String[]{JUMPHelper.getFullId(roster.getRosterId()), JUMPHelper.getFullId(roster.getUserId())}, "roster_tag");
            List<String> tags = new ArrayList<>();
            while (c.moveToNext()) {
                tags.add(YMDbUtil.getString(c, "roster_tag"));
            }
            // The roster's tags are always replaced, with an empty list when it has none.
            roster.setTags(tags);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
