/*
 * Loads one page of device contacts for a contact picker and returns each as a UserData entry
 * carrying a cleaned mobile number. loadInBackground picks one of two paths: a search key that
 * parses as a long is matched against stored phone numbers, and any other key is matched against
 * display names (or all named contacts with a phone when it is empty). Both paths query the
 * Contacts provider, skip numbers that Util.isMobileNum rejects, and page with a SQL LIMIT built
 * from mOffset and pageCount. A failed query posts message 1 to PermissionHintHandler, which shows
 * a permission dialog on the activity if it is still alive.
 */
package com.selrivo.youpu.contacts.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.selrivo.youpu.contacts.R;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.util.CharacterParser;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.PermissionNameUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhoneAsyncTaskLoader extends MAsyncTaskLoader<List<UserData>> {

    /**
     * Holds the display-name column chosen for the running API level; it is shared by both
     * projections, the name selection and the sort order.
     */
    private final String DISPLAY_NAME_COLUMN;

    private final String[] CONTACTS_SUMMARY_PROJECTION;
    private final String[] CONTACTS_PHONE_PROJECTION;

    /**
     * Text typed by the user; null or empty means list every named contact that has a phone
     * number.
     */
    private String mSearchKey;
    /**
     * Zero-based row offset of this page; it becomes the first number in the "LIMIT offset,count"
     * clause.
     */
    private long mOffset;
    private int pageCount = 20;

    private Handler handler;

    public PhoneAsyncTaskLoader(Activity activity, String searchKey, long offset) {
        super(activity);

        mSearchKey = searchKey;
        // The no-argument Handler constructor binds to the looper of the thread calling this
        // constructor, so the dialog is shown there even though loadInBackground runs on a worker
        // thread.
        handler = new PermissionHintHandler(activity);

        mOffset = offset;

        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 11 the older DISPLAY_NAME column is used.
        DISPLAY_NAME_COLUMN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME;

        CONTACTS_SUMMARY_PROJECTION = new String[]{ContactsContract.Contacts._ID, // 0
                DISPLAY_NAME_COLUMN, // 1
                ContactsContract.Contacts.SORT_KEY_PRIMARY, // 2
        };
        // The column named "data1" is the raw number as entered; it is read when the normalized
        // number is empty.
        CONTACTS_PHONE_PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone._ID, // 0
                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, // 1
                "data1", // 2
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID// 3
        };
    }

    public long getOffset() {
        return mOffset;
    }

    @Override
    public List<UserData> loadInBackground() {

        Uri baseUri = ContactsContract.Contacts.CONTENT_URI;

        String selection;

        // The empty-key selection has no "?" placeholder, which is why the name query passes null
        // selection arguments in that case.
        if (TextUtils.isEmpty(mSearchKey)) {
            selection = "((" + DISPLAY_NAME_COLUMN + " NOTNULL) AND (" + DISPLAY_NAME_COLUMN + " != '' ) AND (" + "has_phone_number" + "=1))";
        } else {
            selection = "((has_phone_number=1) AND (" + DISPLAY_NAME_COLUMN + " LIKE ?))";
        }

        List<UserData> items = new ArrayList<UserData>();
        Cursor cursor = null;
        Cursor phoneCursor = null;

        /** 号码转换 */

        try {
            // Only a key made entirely of an optional sign and digits reaches the number path; a
            // null or empty key also throws NumberFormatException, so those fall through to the
            // name path.
            Long.parseLong(mSearchKey);

            Cursor phoneSummaryCursor = null;
            cursor = null;
            phoneCursor = null;

            try {
                // In the Phone table "data4" is the normalized number, so this matches any number
                // containing the key. The LIMIT is appended to the sort order: offset 40 and
                // pageCount 20 give "_id ASC LIMIT 40,20", i.e. rows 41 to 60.
                phoneSummaryCursor =
                        getContext().getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        CONTACTS_PHONE_PROJECTION,
                                        "data4 like ?",
                                        new String[]{"%" + mSearchKey + "%"},
                                        CONTACTS_PHONE_PROJECTION[0] + " ASC LIMIT " + mOffset
                                                + "," + pageCount);

                if (phoneSummaryCursor != null) {

                    while (phoneSummaryCursor.moveToNext()) {
                        long contactId = phoneSummaryCursor.getLong(phoneSummaryCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                        String phoneNumberString = phoneSummaryCursor.getString(phoneSummaryCursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));

                        if (TextUtils.isEmpty(phoneNumberString)) {
                            continue;
                        }

                        // Strips spaces, hyphens and every "+86" occurrence before the mobile
                        // check, so the stored number is the bare digits.
                        phoneNumberString = phoneNumberString.replaceAll("[ -]", "");
                        phoneNumberString = phoneNumberString.replace("+86", "");

                        if (!Util.isMobileNum(phoneNumberString)) {
                            continue;
                        }

                        // 关闭上一个联系人的游标，避免泄漏
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }

                        // Looks up the owning contact of each accepted number; a contact with
                        // several matching numbers yields one entry per number.
                        cursor =
                                getContext()
                                        .getContentResolver()
                                        .query(baseUri,
                                                CONTACTS_SUMMARY_PROJECTION,
                                                ContactsContract.Contacts._ID + " = ?",
                                                new String[]{"" + contactId},
                                                DISPLAY_NAME_COLUMN + " COLLATE LOCALIZED ASC");

                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                long id =
                                        cursor.getLong(cursor
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                                String name =
                                        cursor.getString(cursor.getColumnIndex(DISPLAY_NAME_COLUMN));

                                // Contacts whose name equals this fixed string are left out of the
                                // results.
                                if ("嘟嘟".equals(name)) {
                                    continue;
                                }

                                String pinyin =
                                        cursor.getString(cursor
                                                .getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));

                                // The sort key is passed through CharacterParser and lower-cased,
                                // presumably for alphabetical indexing; an empty key stays as is.
                                if (!TextUtils.isEmpty(pinyin)) {
                                    CharacterParser characterParser = new CharacterParser();
                                    pinyin = characterParser.getSelling(pinyin).toLowerCase();
                                }

                                UserData userData =
                                        UserData.newInstance((int) contactId,
                                                0,
 name, new String[]{
                                                ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id).toString()
                                        },
                                                pinyin,
                                                0, phoneNumberString, 0,
                                                null, null, null, null, null, "0");

                                // Both paths mark the entries with member type 1.
                                userData.setMemberType(1);

                                items.add(userData);
                            }
                        }

                    }
                }
            } catch (Exception e) {
                /** 发出没有权限的提示 */
                handler.sendEmptyMessage(1);
                // Any exception, including one thrown when contacts permission is missing, lands
                // here; entries added before the failure are still returned.
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike, so every cursor opened in this path is
                // closed.
                if (phoneSummaryCursor != null) {
                    phoneSummaryCursor.close();
                    phoneSummaryCursor = null;
                }

                if (phoneCursor != null) {
                    phoneCursor.close();
                    phoneCursor = null;
                }

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        } catch (NumberFormatException e) {
            try {
                // Name path: one page of contacts, sorted by localized display name, is read
                // first; their numbers are then matched from a single phone query.
                cursor =
                        getContext()
                                .getContentResolver()
                                .query(baseUri,
                                        CONTACTS_SUMMARY_PROJECTION,
                                        selection,
                                        TextUtils.isEmpty(mSearchKey) ? null : new String[]{"%"
                                                + mSearchKey + "%"},
                                        DISPLAY_NAME_COLUMN + " COLLATE LOCALIZED ASC LIMIT " + mOffset + ","
                                                + pageCount);

                if (null != cursor) {

                    // All phone rows are fetched once, sorted by contact id so each contact's
                    // numbers sit next to each other.
                    phoneCursor =
                            getContext()
                                    .getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            CONTACTS_PHONE_PROJECTION, null, null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " asc");

                    int count;
                    // For each contact the whole phone cursor is scanned from the start, and every
                    // matching mobile number becomes its own entry.
                    while (cursor.moveToNext()) {
                        long id =
                                cursor.getLong(cursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                        String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME_COLUMN));

                        if ("嘟嘟".equals(name)) {
                            continue;
                        }

                        String pinyin =
                                cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.SORT_KEY_PRIMARY));

                        if (!TextUtils.isEmpty(pinyin)) {
                            CharacterParser characterParser = new CharacterParser();
                            pinyin = characterParser.getSelling(pinyin).toLowerCase();
                        }

                        if (null != phoneCursor) {
                            // Count stays -1 until this contact's first number is seen, so the
                            // scan cannot stop early before a match.
                            count = -1;
                            while (phoneCursor.moveToNext()) {
                                if (id == phoneCursor.getLong(phoneCursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID))) {
                                    long phoneId = phoneCursor.getLong(cursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                                    String phone =
                                            phoneCursor.getString(phoneCursor
                                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));

                                    // Falls back to the raw number when no normalized number is
                                    // stored; a row with neither is skipped.
                                    if (TextUtils.isEmpty(phone)) {
                                        phone =
                                                phoneCursor.getString(phoneCursor
                                                        .getColumnIndex("data1"));
                                        if (TextUtils.isEmpty(phone)) {
                                            count = 0;
                                            continue;
                                        }
                                    }

                                    phone = phone.replaceAll("[ -]", "");
                                    phone = phone.replace("+86", "");

                                    if (!Util.isMobileNum(phone)) {
                                        count = 0;
                                        continue;
                                    }

                                    // Unlike the number path, the entry is created with the phone
                                    // row id rather than the contact id.
                                    UserData userData =
                                            UserData.newInstance((int) phoneId,
                                                    0,
 name,
                                                    new String[]{ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                                            id).toString()},
                                                    pinyin,
                                                    0, phone, 0,
                                                    null, null, null, null, null, "0");

                                    userData.setMemberType(1);
                                    items.add(userData);
                                    count = 0;
                                }

                                // Once a match has been seen, each later row adds one. After an
                                // added entry count becomes 1, so the loop stops after 8 further
                                // non-matching rows; after a skipped number count stays 0 and the
                                // limit is 9 rows.
                                if (count != -1) {
                                    count = count + 1;
                                }

                                if (count >= 9) {
                                    break;
                                }
                            }

                            // Rewinds to before the first row so the next contact's scan starts at
                            // the top.
                            phoneCursor.moveToPosition(-1);
                        }
                    }

                }
            } catch (Exception e2) {
                /** 发出没有权限的提示 */
                handler.sendEmptyMessage(1);
                // Same handling as the number path: the hint is posted and the partial list is
                // kept.
                e2.printStackTrace();
            } finally {
                if (phoneCursor != null) {
                    phoneCursor.close();
                    phoneCursor = null;
                }

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }

        // Only the unfiltered list is cached in TempDataManager; search results are not stored.
        if (TextUtils.isEmpty(mSearchKey)) {
            TempDataManager.getInstance().putData(TempDataManager.DataType.PhoneContacts, items, true);
        }

        return items;
    }

    /**
     * 设置每页显示条目
     *
     * @param pageCount 每页条目数
     */
    public void setPage(int pageCount) {
        // A new size takes effect on the next loadInBackground call; the constructor default is
        // 20.
        this.pageCount = pageCount;
    }

    /**
     * 每页显示条目
     *
     * @return 每页显示条目数
     */
    public int getPageCount() {
        return this.pageCount;
    }

    /**
     * Static class with a weak activity reference, so a pending message does not keep a finished
     * activity in memory.
     */
    private static class PermissionHintHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public PermissionHintHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // Only message 1 is handled, and nothing is shown once the activity has been
            // collected.
            if (msg.what == 1 && activity != null) {
                try {
                    // Formats the permission_hint string with a readable name for READ_CONTACTS
                    // from PermissionNameUtil.
                    String hint =
                            String.format(activity.getResources().getString(R.string.permission_hint),
                                    PermissionNameUtil.getPermissionTips(activity, Manifest.permission.READ_CONTACTS));
                    DialogUtil.showDialog(activity, activity.getResources().getString(R.string.permission_title), hint, null, true);
                } catch (Exception e) {
                    // 弹出提示失败时忽略
                }
            }

            // Every message, handled or not, is still passed to the base Handler.
            super.handleMessage(msg);
        }
    }
}
