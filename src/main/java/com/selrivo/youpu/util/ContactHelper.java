/*
 * Moves contact data between the app's ContactUser bean and the system contacts. insertContact
 * packs the bean's name, company, phone numbers and emails into an insert intent and hands it to
 * the system contacts screen, where the user confirms the save. queryContact goes the other way:
 * it reads the display name and id from a picked contact URI, then runs one query per phone type
 * and per email type against the contacts data tables and fills the matching bean lists. Both
 * methods work through the application-wide content resolver from ContextUtils, so queryContact
 * needs no context argument.
 */
package com.selrivo.youpu.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.vo.ContactUser;

import java.util.ArrayList;
import java.util.List;

public class ContactHelper {

    /**
     * Opens the system contact editor pre-filled from contactUser instead of writing to the
     * provider directly, so the contact is saved only if the user confirms in that screen.
     */
    public static void insertContact(Activity activity, ContactUser contactUser) {

        Intent intent = new Intent("android.intent.action.INSERT", Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");

        // Each group of numbers goes into one of the insert intent's three phone slots with a
        // fixed type: mobiles into the primary slot as mobile, work phones into the secondary slot
        // as work mobile, and work and home landlines into the tertiary slot. A null or empty list
        // adds nothing for its group.
        List<String> mobiles = contactUser.getMobiles();
        if (mobiles != null && mobiles.size() > 0) {
            for (String mobile : mobiles) {
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, mobile);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            }
        }

        List<String> workPhones = contactUser.getWorkPhones();
        if (workPhones != null && workPhones.size() > 0) {
            for (String workPhone : workPhones) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, workPhone);
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
            }
        }

        List<String> workTels = contactUser.getWorkTels();
        if (workTels != null && workTels.size() > 0) {
            for (String workTel : workTels) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, workTel);
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            }
        }

        List<String> homeTels = contactUser.getHomeTels();
        if (homeTels != null && homeTels.size() > 0) {
            for (String homeTel : homeTels) {
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, homeTel);
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            }
        }


        // Home emails go into the primary email slot and work emails into the secondary slot, each
        // tagged with its type.
        List<String> homeEmails = contactUser.getHomeEmails();
        if (homeEmails != null && homeEmails.size() > 0) {
            for (String homeEmail : homeEmails) {
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, homeEmail);
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
            }
        }
        List<String> workEmails = contactUser.getWorkEmails();
        if (workEmails != null && workEmails.size() > 0) {
            for (String workEmail : workEmails) {
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL, workEmail);
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
            }
        }

        // Name and company are put even when they are null, in which case the extras carry null
        // values.
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contactUser.getName());
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactUser.getCompany());

        activity.startActivity(intent);
    }

    /**
     * Returns null only when the resolver gives no cursor for uri. Otherwise it returns a bean
     * whose lists are set only for types with at least one match, leaving the others as
     * ContactUser initialises them.
     */
    public static ContactUser queryContact(Uri uri) {
        Cursor contact = ContextUtils.getContentResolver().query(uri, null, null, null, null);
        ContactUser contactUser = null;
        if (contact != null) {
            // Only the first row is read, so uri is expected to point at a single contact, such as
            // one returned by a contact picker.
            contact.moveToFirst();
            contactUser = new ContactUser();
            contactUser.setName(contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

            // The _ID value keys every follow-up data query and is inserted into each selection
            // string as a bare number.
            String contactId = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID));

            // Work landlines are the rows in the phone data table for this contact whose type is
            // TYPE_WORK. The number column index is looked up once per cursor before iterating.
            Cursor phones = ContextUtils.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_WORK, null, null);
            List<String> workTels = new ArrayList<>();
            int phoneColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (phones.moveToNext()) {
                String phonenumber = phones.getString(phoneColumnIndex);
                workTels.add(phonenumber);
            }
            if (workTels.size() > 0) {
                contactUser.setWorkTels(workTels);
            }
            phones.close();

            // Home numbers follow the same pattern, reusing the phones variable after the previous
            // cursor has been closed.
            phones = ContextUtils.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_HOME, null, null);
            List<String> homeTels = new ArrayList<>();
            int phonecolumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (phones.moveToNext()) {
                String phonenumber = phones.getString(phonecolumnIndex);
                homeTels.add(phonenumber);
            }
            if (homeTels.size() > 0) {
                contactUser.setHomeTels(homeTels);
            }
            phones.close();

            // Mobile numbers come last. A contact with one work number and two mobile numbers ends
            // with workTels of size one, mobiles of size two and homeTels left unset.
            phones = ContextUtils.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null, null);
            List<String> mobiles = new ArrayList<>();
            int mobColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (phones.moveToNext()) {
                String phonenumber = phones.getString(mobColumnIndex);
                mobiles.add(phonenumber);
            }
            if (mobiles.size() > 0) {
                contactUser.setMobiles(mobiles);
            }
            phones.close();


            // Emails come from the Email data table, with DATA1 as the address column, queried
            // once for TYPE_HOME and once for TYPE_WORK. Addresses of other types are not read.
            Cursor emails = ContextUtils.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.CommonDataKinds.Email.TYPE + " = " + ContactsContract.CommonDataKinds.Email.TYPE_HOME, null, null);
            List<String> homeEmails = new ArrayList<>();
            int homeEmailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
            while (emails.moveToNext()) {
                String emailAddress = emails.getString(homeEmailIndex);
                homeEmails.add(emailAddress);
            }
            if (homeEmails.size() > 0) {
                contactUser.setHomeEmails(homeEmails);
            }
            emails.close();
            emails = ContextUtils.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId + " AND " + ContactsContract.CommonDataKinds.Email.TYPE + " = " + ContactsContract.CommonDataKinds.Email.TYPE_WORK, null, null);
            List<String> workEmails = new ArrayList<>();
            int workEmailIndex = emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1);
            while (emails.moveToNext()) {
                String emailAddress = emails.getString(workEmailIndex);
                workEmails.add(emailAddress);
            }
            if (workEmails.size() > 0) {
                contactUser.setWorkEmails(workEmails);
            }
            emails.close();


        }
        // The main cursor is closed outside the branch, so it is released on the single exit path
        // whenever one was returned.
        if (contact != null) {
            contact.close();
        }
        return contactUser;
    }
}
