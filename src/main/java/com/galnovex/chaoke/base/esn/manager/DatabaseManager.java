package com.galnovex.chaoke.base.esn.manager;

import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.db.ContactsDb;
import com.galnovex.chaoke.base.esn.db.DbInfo;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.db.FeedDbHelper;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.db.StorageBridgeDb;
import com.galnovex.chaoke.base.esn.draft.DraftDbHelper;

/**
 * 按用户、空间打开的数据库统一管理：切换用户、空间或退出登录时关闭，下次访问时按新用户重新打开
 */
public class DatabaseManager {

	public static void clearInstance() {
		AppDb.clearInstance();
		AppPluginDb.clearInstance();
		MailDb.clearInstance();
		StorageBridgeDb.clearInstance();
		ESNContactsInfo.clear();
		FeedDbHelper.clear();
		DraftDbHelper.clearInstance();
		ContactsDb.clearInstance();
		DbInfo.clear();
	}
}
