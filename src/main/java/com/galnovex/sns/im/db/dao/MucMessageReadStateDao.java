/*
 * Fetches the stored group-message read state for one packet id, returning the first row that
 * matches both columns.
 */
package com.galnovex.sns.im.db.dao;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.HashMap;

public class MucMessageReadStateDao extends BaseDao {

    public static YYMucMessageReadState queryState(String pid) {

        String userId = YYIMSessionManager.getInstance().getUserId();
        userId = JUMPHelper.getFullId(userId);
        // The user column holds the current user's full id, or one fixed shared value in anonymous
        // sessions.
        if (YYIMSessionManager.getInstance().isAnonymous()) {
            userId = "anonymousUserId/ANONYMOUS";
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userId);
        map.put("packetId", pid);
        YYMucMessageReadState mucMessageReadState = BaseSqLiteOpenHelper.getInstance().queryForFirst(YYMucMessageReadState.class, map);

        return mucMessageReadState;
    }
}
