/*
 * Reads device contacts that have a phone number and appends one UserData per mobile number to the
 * caller's list. A contacts query, optionally filtered by a LIKE on the column named in sort_key,
 * drives a separate phone query for each contact. Numbers are stripped of spaces and hyphens and
 * kept only if Util.isMobileNum accepts them. Both cursors are closed in finally blocks.
 */
package com.galnovex.chaoke.base.esn.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.data.UserData;

import java.util.List;

import org.json.JSONException;

/**
 * 系统通讯录获取
 */
public class SystemContactsUtil {

	/**
	 * The list is only appended to, never cleared. projection must contain _id, the column named
	 * by sort_key and "sort_key"; _projection must contain _id and data1.
	 */
	public static void getSystemContacts(Context context,List<UserData> contacts,final String orderByKeyWord,String sort_key,String[] projection,String[] _projection) {
		Cursor cursor = null;
		try {
			// 得到ContentResolver对象
			ContentResolver cr = context.getContentResolver();
			// With no keyword, only contacts with a non-empty display_name qualify. With a keyword
			// such as "li", the argument becomes "%li%", matching any value that contains it. The
			// sort_key column name is spliced into the SQL text, while the keyword goes in as a
			// selection argument.
			String selection = TextUtils.isEmpty(orderByKeyWord)
					? "((display_name NOTNULL) AND (display_name != '' ) AND (has_phone_number=1))"
					: "((has_phone_number=1) AND (" + sort_key + " LIKE ?))";
			
			cursor = cr.query(Contacts.CONTENT_URI, projection, selection, TextUtils.isEmpty(orderByKeyWord) ? null : new String [] { "%" +orderByKeyWord + "%" }, "display_name COLLATE LOCALIZED ASC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					long contactid = cursor.getLong(cursor.getColumnIndex("_id"));
					// The display name comes from the column named by sort_key, the same column
					// the keyword filter matches.
					String username = cursor.getString(cursor.getColumnIndex(sort_key));
					String sortkey = cursor.getString(cursor.getColumnIndex("sort_key"));
					if(!TextUtils.isEmpty(sortkey)){
						// The "sort_key" column is passed through CharacterParser and lowercased;
						// null or empty values are stored unchanged.
						sortkey = new CharacterParser().getSelling(sortkey).toLowerCase();
					}
					
					// 得到手机号码
					Cursor phoneCursor = null;
					try {
						phoneCursor =  context.getContentResolver().query(Phone.CONTENT_URI, _projection,  
					            "contact_id = ?", new String[] { String.valueOf(contactid) }, null);  
					    if (phoneCursor != null) {  
					        while (phoneCursor.moveToNext()) {  
	            				long phoneid = phoneCursor.getLong(phoneCursor.getColumnIndex("_id"));  
	            				String phone = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
	            				if (StringUtil.isEmptyOrNull(phone)) {
									continue;
								}
	            				// Removes spaces and hyphens before validation, e.g. "138-0000
	            				// 0000" becomes "13800000000".
	            				phone = phone.replaceAll("[ \\-]","");
					            if(!Util.isMobileNum(phone)){
					            	continue;
					            }
					            String contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,contactid).toString();
								// The id stored is the phone row _id narrowed to int. A contact
								// with two mobile numbers yields two entries that share name, sort
								// key and contact URI.
								UserData contactBean = UserData.newInstance((int)phoneid, 0, username,new String[]{contactUri},
									sortkey, 0, phone, 0, null, null, null, null, null,"0");
									contacts.add(contactBean);
					        }  
					    } 
					} finally {
						if (phoneCursor != null) {
							phoneCursor.close();
						}
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here; any other exception propagates after the outer
			// cursor is closed.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
