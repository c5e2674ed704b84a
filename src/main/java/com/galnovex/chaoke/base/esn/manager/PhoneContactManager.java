package com.galnovex.chaoke.base.esn.manager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.vo.ContactUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机通讯录（需要 READ_CONTACTS 权限）
 */
public class PhoneContactManager {

	private static final PhoneContactManager instance = new PhoneContactManager();

	private PhoneContactManager() {
	}

	public static PhoneContactManager getInstance() {
		return instance;
	}

	/** 全部联系人：姓名、手机/工作/住宅电话、工作/住宅邮箱 */
	public List<ContactUser> getAllContacts() {
		ContentResolver resolver = ESNBaseApplication.getContext().getContentResolver();
		Map<Long, ContactUser> users = new LinkedHashMap<>();
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ContactUser user = new ContactUser();
					user.setName(cursor.getString(1));
					user.setMobiles(new ArrayList<String>());
					user.setWorkTels(new ArrayList<String>());
					user.setHomeTels(new ArrayList<String>());
					user.setWorkEmails(new ArrayList<String>());
					user.setHomeEmails(new ArrayList<String>());
					users.put(cursor.getLong(0), user);
				}
			} finally {
				cursor.close();
			}
		}
		cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.TYPE}, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ContactUser user = users.get(cursor.getLong(0));
					if (user == null) {
						continue;
					}
					switch (cursor.getInt(2)) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							user.getWorkTels().add(cursor.getString(1));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							user.getHomeTels().add(cursor.getString(1));
							break;
						default:
							user.getMobiles().add(cursor.getString(1));
							break;
					}
				}
			} finally {
				cursor.close();
			}
		}
		cursor = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS,
						ContactsContract.CommonDataKinds.Email.TYPE}, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ContactUser user = users.get(cursor.getLong(0));
					if (user == null) {
						continue;
					}
					if (cursor.getInt(2) == ContactsContract.CommonDataKinds.Email.TYPE_HOME) {
						user.getHomeEmails().add(cursor.getString(1));
					} else {
						user.getWorkEmails().add(cursor.getString(1));
					}
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<>(users.values());
	}
}
