/*
 * Writes mail state to the local MailDb: it saves a whole Memail, marks one as read, or sets its
 * viewed flag together with its Memail_Type row.
 */
package com.selrivo.youpu.micromail.biz.mailstatus;

import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.vo.Memail;

public class MailStatusUpdater {
	

	/**
	 * 保存或更新Email
	 * @param memail
	 */
	public static void saveMail(Memail memail) {
		MailDb.getInstance().createOrUpdate(memail);
	}
	
	/**
	 * 更新Email阅读状态
	 * @param emailId
	 */
	public static void markAsRead(String emailId) {
		// 只接受数字Id,防止SQL注入
		if (emailId == null || !emailId.trim().matches("-?\\d+")) {
			return;
		}
		MailDb.getInstance()
				.execSQL("UPDATE Memail SET has_read=1 WHERE id ="+ emailId.trim());
	}
	
	/**
	 * 更新Email查看状态
	 * @param emailId
	 * @param isViewed
	 */
	public static void updateViewState(int emailId, boolean isViewed){
		MailDb.getInstance().execSQL("UPDATE Memail SET has_view = "+
				(isViewed ? 1 : 0) + " WHERE id = " + emailId);
		// The two updates run as separate statements. has_view becomes 1 or 0, and memail_type
		// becomes 4 or 0 on rows whose email_id matches.
		int memailType = isViewed ? 4 : 0;
		MailDb.getInstance().execSQL("UPDATE Memail_Type SET memail_type = "+ memailType + " WHERE email_id = " + emailId);
	}
}
