/*
 * Looks up one MessageTab by its id column through BaseSqLiteOpenHelper, returning null for an
 * empty id without querying.
 */
package com.galnovex.sns.im.db.dao;

import android.text.TextUtils;

import com.galnovex.sns.im.db.BaseSqLiteOpenHelper;
import com.galnovex.sns.im.db.entity.MessageTab;

public class MessageTabDao extends BaseDao {

    /**
     * 查询一个消息分堆
     *
     * @param id
     * @return
     */
    public static MessageTab query(String id) {
        if (TextUtils.isEmpty(id)) return null;

        return BaseSqLiteOpenHelper.getInstance().query(MessageTab.class, "id", id);
    }

}
