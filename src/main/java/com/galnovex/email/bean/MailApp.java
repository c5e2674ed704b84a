/*
 * Process-wide static holder for the JavaMail session, store, folder, message array and account
 * info, plus clearCache to reset them. clearCache stops EmailPoolService and nulls the JavaMail
 * fields only when a session exists, always drops the account info, and on request wipes stored
 * preferences, drops the mail tables and deletes the mail file directory.
 */
package com.galnovex.email.bean;

import android.content.Context;
import android.content.Intent;

import com.galnovex.email.db.MailDBHelper;
import com.galnovex.email.service.EmailPoolService;
import com.galnovex.email.utils.EmailSharedPreferences;
import com.galnovex.email.utils.FileConfig;
import com.galnovex.email.utils.MailHelper;

import java.io.File;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;

public class MailApp {
	public static final String TAG = "AESNMail";
	
	public static Session session;
	public static Store store;
	public static Folder folder;
	public static Session pop3Session;
	public static boolean isPopSession;
	public static Store mailListStore;
	public static Message[] messages;
	//邮箱帐号信息
    public static MailInfo info;
    
    /**
     * Defaults to also clearing the stored mail configuration.
     */
    public static void clearCache(Context context, boolean clearDB) {
    	clearCache(context, clearDB, true);
    }
    
	public static void clearCache(Context context, boolean clearDB, boolean clearConfigInfo) {
		// Any exception is printed and stops the remaining steps, e.g. a failure while dropping
		// tables skips deleting the files.
		try {
			// 停止邮件同步服务
			if(session != null){
				Intent i = new Intent(context, EmailPoolService.class);
				context.stopService(i);
				session = null;
				store = null;
				folder = null;
				mailListStore = null;
				pop3Session = null;
				messages = null;
			}
			info = null;
			if (clearConfigInfo) {
			    clearEmailConfigurationInfo(context);//清邮箱配置信息
			}
			
			if (clearDB) {
				clearDB();
				clearEmailFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 清除邮箱存储的文件
	 */
    public static void clearEmailFile() {
        // Deletes the whole mail file root, including the content_images folder used by
        // MailAttachments.
        File file = new File(FileConfig.EMAIL_FILE_ROOT);
        if (file.exists()) {
            MailHelper.getInstance().deleteDir(file);
        }
    }
    /**
     * 清邮箱缓存的相关信息
     */
	private static void clearDB() {
		MailDBHelper.getInstance().dropEmailTable();
		MailDBHelper.getInstance().dropEmailContactTable();
		MailDBHelper.getInstance().dropEmailUsersTable();
		MailHelper.getInstance().destroy();
	}
	/**
	 * 清除邮箱配置信息
	 */
	private static void clearEmailConfigurationInfo(Context context) {
		EmailSharedPreferences sharedPreferences = EmailSharedPreferences.getSharedPrefs(context);
		sharedPreferences.clearCache();
	}
}
