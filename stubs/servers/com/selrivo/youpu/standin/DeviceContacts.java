/*
 * Stand-in for the device's address book (the "com.android.contacts" content provider behind
 * ContactsContract): the phone's contacts with their numbers and e-mail addresses, which the invite and
 * add-friend screens (PhoneAsyncTaskLoader, FriendPhoneAsyncTaskLoader, PhoneContactFragment),
 * SystemContactsUtil, PhoneContactManager, ContactHelper and the H5 runtime (PhoneContacts, UMDevice) read,
 * and which UMContactUtil writes. The start registers it with
 * Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY).
 */
package com.selrivo.youpu.standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

/**
 * In-memory tables contacts (one per raw contact) and data (names, phone numbers, e-mail addresses by
 * mimetype), with the ContactsContract columns the app reads. contacts[/id], data/phones and data/emails
 * (data rows joined with their contact's name and sort key) run the caller's projection, selection and
 * order. Inserting a raw contact adds a contact; a data row names it (StructuredName) or gives it a number
 * (normalized to E.164 for the phone's country, CN, as the device does) or an address; each change is
 * notified on Contacts.CONTENT_URI.
 */
public class DeviceContacts extends ContentProvider {
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT, lookup TEXT,"
                + " photo_id INTEGER, has_phone_number INTEGER DEFAULT 0, contact_last_updated_timestamp INTEGER)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                + " data1 TEXT, data2 INTEGER, data3 TEXT, data4 TEXT)");
        for (String[] kind : new String[][]{{"phones", PHONE}, {"emails", EMAIL}}) {
            db.execSQL("CREATE VIEW " + kind[0] + " AS SELECT data._id AS _id, raw_contact_id AS contact_id, raw_contact_id,"
                    + " mimetype, data1, data2, data3, data4, display_name, sort_key, lookup, photo_id FROM data"
                    + " JOIN contacts ON contacts._id = raw_contact_id WHERE mimetype = '" + kind[1] + "'");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        java.util.List<String> path = uri.getPathSegments();
        if (path.get(0).equals("contacts")) {
            builder.setTables("contacts");
            if (path.size() > 1) {
                selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(ContentUris.parseId(uri))});
            }
        } else {
            builder.setTables(path.size() > 1 ? path.get(1) : "data");
        }
        // the device's database orders names by the phone's locale (LOCALIZED); here by their characters
        String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE");
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, order);
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.Contacts.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        if (uri.getPathSegments().get(0).equals("raw_contacts")) {
            ContentValues contact = new ContentValues();
            contact.put("contact_last_updated_timestamp", System.currentTimeMillis());
            id = db.insert("contacts", null, contact);
            contact.put("lookup", String.valueOf(id));
            db.update("contacts", contact, "_id = ?", new String[]{String.valueOf(id)});
        } else {
            ContentValues row = new ContentValues(values);
            String contactId = row.getAsString("raw_contact_id");
            ContentValues contact = new ContentValues();
            contact.put("contact_last_updated_timestamp", System.currentTimeMillis());
            if (NAME.equals(row.getAsString("mimetype"))) {
                contact.put("display_name", row.getAsString("data1"));
                contact.put("sort_key", row.getAsString("data1"));
            } else if (PHONE.equals(row.getAsString("mimetype"))) {
                String e164 = PhoneNumberUtils.formatNumberToE164(row.getAsString("data1"), "CN");
                row.put("data4", e164 != null ? e164 : PhoneNumberUtils.normalizeNumber(row.getAsString("data1")));
                contact.put("has_phone_number", 1);
            }
            id = db.insert("data", null, row);
            db.update("contacts", contact, "_id = ?", new String[]{contactId});
        }
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + uri.getLastPathSegment();
    }
}
