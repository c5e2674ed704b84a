package com.galnovex.uap.um.runtime;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机通讯录里的联系人：[{name, phone}]。getContactsSync 直接返回；getContacts 在后台读取，
 * 结果放进服务参数的 "contacts" 后回调页面
 */
public class PhoneContacts {
    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};

    private final UMEventArgs args;

    public PhoneContacts(UMEventArgs args) {
        this.args = args;
    }

    public JSONArray getContactsSync() {
        JSONArray contacts = new JSONArray();
        UMActivity activity = args.getUMActivity();
        try (Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PROJECTION, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                JSONObject contact = new JSONObject();
                try {
                    contact.put("name", cursor.getString(0));
                    contact.put("phone", cursor.getString(1));
                } catch (JSONException e) {
                    continue;
                }
                contacts.put(contact);
            }
        } catch (SecurityException e) {
            // 没有读通讯录的权限时为空
        }
        return contacts;
    }

    public void getContacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                args.put("contacts", getContactsSync());
                RTHelper.execCallBack(args);
            }
        }).start();
    }
}
