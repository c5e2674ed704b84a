/*
 * Replaces the stored banned whitelist of one group. It deletes that group's existing rows for the
 * group's user, then inserts one row for each member id in the given list, all through the shared
 * database handler.
 */
package com.galnovex.sns.im.db.dao;

import android.content.ContentValues;

import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.db.BannedWhiteListDBTable;
import com.galnovex.sns.im.entity.BannedListEntity;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.List;

public class BannedWhiteListDao extends BaseDao {

    /**
     * Returns without touching the table when either argument is null. An empty list still clears
     * the existing rows and inserts nothing. Both ids are expanded to full ids before matching,
     * and the group id is stored the same way.
     */
    public static void updateWhiteList(YYChatGroup chatGroup, List<String> whitelist) {
        if (chatGroup == null||  whitelist == null ) {
            return;
        }
        YYIMDBHandler.getInstance()
                .delete(
                        BannedWhiteListDBTable.CONTENT_URI, 
                        "chat_group_id=? and user_id=?",
                        new String[]{JUMPHelper.getFullId(chatGroup.getChatGroupId()), JUMPHelper.getFullId(chatGroup.getUserId())});
        for (String s : whitelist) {
            BannedListEntity bannedListEntity = new BannedListEntity();
            bannedListEntity.setMemberId(s);
            bannedListEntity.setChatGroupId(JUMPHelper.getFullId(chatGroup.getChatGroupId()));
            ContentValues bannedListContentValues = bannedListEntity.toContentValues();
            YYIMDBHandler.getInstance().insert(BannedWhiteListDBTable.CONTENT_URI, bannedListContentValues);
        }
    }
}
