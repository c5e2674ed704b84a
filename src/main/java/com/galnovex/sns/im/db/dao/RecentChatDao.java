package com.galnovex.sns.im.db.dao;

import android.content.ContentValues;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.util.JUMPHelper;

public class RecentChatDao extends BaseDao {

    /**
     * 更新会话内容
     *
     * @param chatId   聊天ID
     * @param newCount 最新消息数量
     * @param refresh  是否通知更新
     * @return 更新记录数
     */
    public static int updateRecent(String chatId, int newCount, boolean refresh) {
        YYRecentChat recentChat = YYIMChatDBUtil.queryRecentChat(chatId);
        if (recentChat == null) {
            return 0;
        }
        String id = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
        ContentValues values = new ContentValues();
        values.put("newmsg_count", newCount);
        if (newCount <= 0) {
            values.put("ISAT", 0);
            values.put("last_readed_session_version", recentChat.getSessionVersion());
        }
        String selection = "self_id =? and group_chat_id =? ";
        String[] selectionArgs = new String[]{id, JUMPHelper.getFullId(chatId)};
        int ret = YYIMDBHandler.getInstance().update(RecentMessageDBTable.CONTENT_URI, values, selection, selectionArgs);
        if (ret > 0 && refresh) {
            YYIMDBNotifier.getInstance().notifyRecentChatChange();
        }
        return ret;
    }
}
