/*
 * Reads the device contacts in the background and returns a map from normalized mobile number to
 * the contact's display name. It first queries the contacts table for named contacts that have a
 * phone number, optionally only those updated after a timestamp stored in preferences. For each
 * contact it then queries that contact's phone rows, strips spaces, dashes and "+86", and keeps
 * the numbers that Util.isMobileNum accepts. Both cursors are closed in finally blocks, and any
 * exception stops the load and returns what was collected so far.
 */
package com.selrivo.youpu.contacts.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.Util;

import java.util.HashMap;

@SuppressLint("NewApi")
public class FriendPhoneAsyncTaskLoader extends
        MAsyncTaskLoader<HashMap<String, String>> {

    /**
     * Columns fetched for each contact; the loop reads _ID, the display name and the last-updated
     * timestamp.
     */
    private final String[] CONTACTS_SUMMARY_PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Contacts.DISPLAY_NAME
                    : ContactsContract.Contacts.DISPLAY_NAME),
            ContactsContract.Contacts.PHOTO_ID,
            ContactsContract.Contacts.SORT_KEY_PRIMARY,
            ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP, };
    /**
     * Column used for the non-empty filter, for reading the name and for the sort order.
     */
    private final String DISPLAY_NAME_COLUMN = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ContactsContract.Contacts.DISPLAY_NAME
            : ContactsContract.Contacts.DISPLAY_NAME);


    /**
     * Only the phone number is read from these rows.
     */
    private final String[] CONTACTS_PHONE_PROJECTION = {
            Phone._ID,
            Phone.NUMBER
    };
    public static final int LIMIT_CONTACTS_ONCE = 200;

    /**
     * True selects the incremental query, limited to contacts changed since the stored timestamp;
     * false selects all matching contacts.
     */
    private boolean mIsSearchByTimestamp;

    public FriendPhoneAsyncTaskLoader(Context context,
                                      boolean isSearchByTimestamp) {
        super(context);
        mIsSearchByTimestamp = isSearchByTimestamp;
    }

    @Override
    public HashMap<String, String> loadInBackground() {
        Cursor contactCursor = null;
        Cursor phoneCursor = null;
        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        String selection;
        if(mIsSearchByTimestamp) {
            // The stored timestamp is concatenated into the SQL as a literal number. When no value
            // is stored it defaults to the current time, so only contacts updated after that
            // moment match.
            selection = "((" + DISPLAY_NAME_COLUMN + " NOTNULL) AND ("
                    + DISPLAY_NAME_COLUMN + " != '' ) AND ("
                    + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1) AND ("
                    + ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP + ">" + String.valueOf(SharedPreferencesUtil.getLong(getContext(), ESNConstants.PrefsConfig.PREFS_KEY_IS_SEARCH_CONTACTS_BY_TIMESTAMP, System.currentTimeMillis())) + "))";
        }else{
            // Full query: contacts with a non-empty name and at least one phone number.
            selection = "((" + DISPLAY_NAME_COLUMN + " NOTNULL) AND ("
                    + DISPLAY_NAME_COLUMN + " != '' ) AND ("
                    + ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1))";
        }

        // Returned even after a failure, possibly only partly filled.
        HashMap<String, String> contactMap = new HashMap<String, String>();
        try {
            contactCursor = getContext().getContentResolver().query(uri,
                    CONTACTS_SUMMARY_PROJECTION, selection, null, DISPLAY_NAME_COLUMN+" COLLATE LOCALIZED ASC");
            if (contactCursor != null) {
                while (contactCursor.moveToNext()) {
                    long contactId = contactCursor.getLong(contactCursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    long lastUpdateTime = contactCursor.getLong(contactCursor
                            .getColumnIndex(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                    // an error here ends the whole load; the outer handler logs it
                    try {
                        // One phone query per contact, matched by CONTACT_ID with a bound
                        // argument.
                        phoneCursor = getContext().getContentResolver().query(
                                Phone.CONTENT_URI,
                                CONTACTS_PHONE_PROJECTION,
                                Phone.CONTACT_ID + " = ?",
                                new String[] { String.valueOf(contactId) },
                                null);
                        // Read once per contact and shared by all of that contact's numbers.
                        String displayName = contactCursor
                                .getString(contactCursor
                                        .getColumnIndex(DISPLAY_NAME_COLUMN));
                        if (phoneCursor != null) {
                            while (phoneCursor.moveToNext()) {
                                long phoneId = phoneCursor.getLong(contactCursor
                                        .getColumnIndex(ContactsContract.Contacts._ID));
                                // Normalization example: "+86 138-0013-8000" becomes
                                // "13800138000". Every "+86" in the string is removed, not only a
                                // leading one.
                                String phoneNumber = phoneCursor.getString(phoneCursor
                                        .getColumnIndex(Phone.NUMBER)).replaceAll("[ -]","").replace("+86","");
                                if (Util.isMobileNum(phoneNumber)) {
                                    // The number is the key, so a number shared by two contacts
                                    // keeps the name of the one visited later in sort order.
                                    contactMap.put(phoneNumber,displayName);
                                }
                            }
                        }
                    } finally {
                        if (null != phoneCursor) {
                            phoneCursor.close();
                            // Reset to null after closing so the finally block of the next contact
                            // never closes a cursor twice.
                            phoneCursor = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged; the caller receives the partial map.
            e.printStackTrace();
        } finally {
            if (null != contactCursor) {
                // The contact cursor is closed on success and on failure alike.
                contactCursor.close();
                contactCursor = null;
            }
        }
        return contactMap;
    }
}
