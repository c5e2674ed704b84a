/*
 * Writes the frequently used contacts list into the latelyuser table of the shared ContactsDb,
 * replacing what was there. getInstance builds a new small wrapper on each call around the
 * ContactsDb singleton.
 */
package com.selrivo.youpu.contacts.db;

import com.galnovex.chaoke.base.esn.db.ContactsDb;
import com.galnovex.chaoke.base.esn.vo.LatelyUser;

import java.util.List;

/**
 * 用户或群组最新数据库操作类
 */
public class LatelyUserDb {

    private ContactsDb helper;

    private LatelyUserDb() {
        this.helper = ContactsDb.getInstance();
    }

    public static LatelyUserDb getInstance() {

        return new LatelyUserDb();
    }


    /**
     * 批量插入常用联系人数据
     *
     * @param users
     */
    public void insertOrUpdateCommonUserBatch(List<LatelyUser> users) {
        if (users == null || users.size() == 0) {
            return;
        }

        // Null or empty input returns before this point and keeps the old rows; otherwise the
        // table is wiped first, so it ends up holding only this batch.
        ContactsDb.getInstance().delete("DELETE FROM latelyuser");

        helper.create(users, new LatelyUser());
    }
}
